package com.mediamain.android.util

import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalDate

/** Dates as yyyy-MM-dd text, read from [clock]; a week runs Monday to Sunday. */
object CalendarUtil {

    var clock: Clock = Clock.systemDefaultZone()

    fun today(): String = LocalDate.now(clock).toString()

    /** The current week's seven dates, Monday first. */
    fun week(): List<String> {
        val monday = LocalDate.now(clock).with(DayOfWeek.MONDAY)
        return (0L until 7L).map { monday.plusDays(it).toString() }
    }
}
