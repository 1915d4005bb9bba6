package com.zm.sport_zy

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start, outside the test suite (README): builds the launcher activity under Robolectric,
 * prints what the run page shows, then taps force_manage and prints the fitness page.
 */
@RunWith(RobolectricTestRunner::class)
class ShowRunPage {

    @Test
    fun show() {
        val activity = launch()
        println("== run page ==")
        print(activity.window.decorView)
        activity.click(R.id.force_manage)
        println("== after force_manage: fitness page ==")
        print(activity.window.decorView)
    }

    private fun print(view: View) {
        if (!view.isShown) return
        if (view is TextView) {
            val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else "row"
            println("$name: ${view.text.ifEmpty { view.hint ?: "" }}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
