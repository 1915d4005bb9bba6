package com.mediamain.android.sd

/** One person's fitness inputs; saved marks a record stored by a query. */
class FitnessRecord(
    private val age: Int,
    private val sex: String,
    private val weight: Int,
    private val stature: Int,
    private val saved: Boolean
) {
    fun getAge() = age
    fun getSex() = sex
    fun getWeight() = weight
    fun getStature() = stature
    fun isSaved() = saved
}
