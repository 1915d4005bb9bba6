package com.zm.sport_zy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers: start the app from its launcher activity and use its pages as a user does. */
fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun Activity.click(id: Int) {
    findViewById<View>(id)!!.performClick()
    idle()
}

fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

inline fun <reified T> Activity.page(): T = fragmentManager.fragments.filterIsInstance<T>().single()
