package com.zm.sport_zy.bean

/**
 * One slot of a strip: a day of the week (weekTime) or a numbered drink-water slot with an empty
 * weekTime. isEdge flags the strip's first and last slots. Gson saves and reads it.
 */
data class WeekEntity(
    var weekTime: String,
    var isSignIn: Boolean,
    var isEdge: Boolean,
    var number: Int = 0
)
