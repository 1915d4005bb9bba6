package com.zm.common

import android.content.Context

object Kue {
    /** The application context, set by the start before any page opens. */
    lateinit var kue: Context
}
