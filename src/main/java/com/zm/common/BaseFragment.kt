package com.zm.common

import android.app.Fragment

/**
 * Base of the app's pages: calls onFragmentFirstVisible once per instance, the first time the page
 * is resumed with its view, and gives each page a router over its own fragment manager.
 */
open class BaseFragment : Fragment() {

    private var shown = false

    val router: Router
        get() = Router(this)

    open fun onFragmentFirstVisible() {}

    override fun onResume() {
        super.onResume()
        if (!shown && view != null) {
            shown = true
            onFragmentFirstVisible()
        }
    }
}
