package com.zm.common

import android.app.Fragment
import android.util.Log

/**
 * Opens pages by route path. push shows the page over the current one, which is only hidden, so
 * its view and state survive, and puts it on the back stack; back pops it.
 */
class Router(private val current: Fragment) {

    companion object {
        /** Route path to page; @Route is not kept at run time, so the start fills this. */
        val routes = mutableMapOf<String, () -> Fragment>()
    }

    fun push(path: String) {
        val page = routes[path]
        if (page == null) {
            Log.w("Router", "no page for $path")
            return
        }
        current.fragmentManager.beginTransaction()
            .hide(current)
            .add(current.id, page(), path)
            .addToBackStack(path)
            .commit()
    }

    fun back() {
        current.fragmentManager.popBackStack()
    }
}
