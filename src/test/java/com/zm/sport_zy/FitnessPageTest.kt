/*
 * Drives the fitness page as a user would: each test opens it from the run page, types the four
 * fields through fill, and checks toasts, labels highlighted in white and the record stored for
 * each tab. form reads the fields back in fill's order.
 */
package com.zm.sport_zy

import android.widget.EditText
import android.widget.TextView
import com.zm.sport_zy.fragment.ZyFitnessManagementFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FitnessPageTest {

    /**
     * JUnit builds a new instance for each test, so every test starts from a fresh launch that is
     * already on the fitness page.
     */
    private val activity = launch().apply { click(R.id.force_manage) }
    private val page = activity.page<ZyFitnessManagementFragment>()
    private val white = activity.getColor(R.color.white)

    /** Age, sex, height and weight, in that order. */
    private val fields = listOf(R.id.age, R.id.sex, R.id.stature, R.id.weight)

    /**
     * zip stops at the shorter list, so passing fewer values leaves the later fields as they were.
     */
    private fun fill(vararg values: String) =
        fields.zip(values).forEach { (id, value) ->
            activity.findViewById<EditText>(id)!!.setText(value)
        }

    private fun form() = fields.map { activity.text(it) }

    private fun highlighted(vararg ids: Int) = ids.filter { activity.findViewById<TextView>(it)!!.currentTextColor == white }

    @Test
    fun queryHighlightsTheLevelAndStoresTheRecordOfTheTab() {
        fill("30", "男", "180", "70")
        activity.click(R.id.inquire)
        assertEquals(listOf(R.id.health, R.id.keep), highlighted(R.id.weak, R.id.health, R.id.overload, R.id.not_enough, R.id.keep, R.id.efforts))
        val record = page.recordOne!!
        // The record keeps weight before stature, the reverse of the form's order, so 70 and 180
        // swap places here.
        assertEquals(listOf(30, "男", 70, 180, true), listOf(record.getAge(), record.getSex(), record.getWeight(), record.getStature(), record.isSaved()))
    }

    @Test
    fun anEmptyFieldOrUnknownSexShowsItsToastAndStoresNothing() {
        val toasts = listOf("请输入年龄！", "请输入性别！", "请输入升高!", "请输入体重!")
        for (empty in 0..3) {
            // For empty = 1 this types 30, nothing, 160 and 50, and expects the sex toast.
            fill(*Array(4) { if (it == empty) "" else listOf("30", "女", "160", "50")[it] })
            activity.click(R.id.inquire)
            assertEquals(toasts[empty], ShadowToast.getTextOfLatestToast())
        }
        fill("30", "人", "180", "70")
        activity.click(R.id.inquire)
        assertEquals(listOf<Int>(), highlighted(R.id.weak, R.id.health, R.id.overload))
        assertNull(page.recordOne)
    }

    @Test
    fun outOfRangeValuesWarnWhileTypingButDoNotBlockTheQuery() {
        val warnings = listOf("年龄超出范围！", "请设置正确性别！", "请输入正确身高！", "请输入正确体重！")
        val values = listOf("101", "人", "251", "301")
        for (i in 0..3) {
            // Only field i gets a value, for example stature 251 when i = 2. The warning toast
            // appears on typing alone, with no tap on inquire.
            fill(*Array(4) { if (it == i) values[it] else "" })
            assertEquals(warnings[i], ShadowToast.getTextOfLatestToast())
        }
        fill("101", "男", "251", "301")
        activity.click(R.id.inquire)
        // The query still runs and stores the out-of-range age.
        assertEquals(101, page.recordOne!!.getAge())
    }

    @Test
    fun tabsSwitchThePersonAndRefillFromTheirRecord() {
        fill("30", "男", "180", "70")
        activity.click(R.id.inquire)
        activity.click(R.id.family_info_tv1)
        assertEquals(listOf(R.id.family_info_tv1), highlighted(R.id.my_info_tv, R.id.family_info_tv1, R.id.family_info_tv2))
        // The first family tab starts blank, and none of the other tab's values carry over.
        assertEquals(listOf("", "", "", ""), form())
        fill("60", "女", "150", "60")
        activity.click(R.id.inquire)
        assertEquals(60, page.recordTwo!!.getAge())

        activity.click(R.id.my_info_tv)
        // Going back to the first tab refills the form with the values queried there.
        assertEquals(listOf("30", "男", "180", "70"), form())
    }

    @Test
    fun resetEmptiesTheFormAndKeepsTheTabAndItsRecord() {
        activity.click(R.id.family_info_tv2)
        fill("30", "男", "180", "70")
        activity.click(R.id.inquire)
        activity.click(R.id.reset)
        assertEquals(listOf("", "", "", ""), form())
        assertEquals(listOf(R.id.family_info_tv2), highlighted(R.id.my_info_tv, R.id.family_info_tv1, R.id.family_info_tv2))
        // The second family tab has index 3, and its record, recordThree, survives the reset.
        assertEquals(3, page.tabIndex)
        assertEquals(30, page.recordThree!!.getAge())
    }

    @Test
    fun computeLevelScoresBySex() {
        fill("30", "女", "160", "48")
        // computeLevel reads the form directly with no query, and it scores these three people 0,
        // 1 and 2.
        assertEquals(0, page.computeLevel())
        fill("30", "男", "180", "70")
        assertEquals(1, page.computeLevel())
        fill("30", "男", "170", "100")
        assertEquals(2, page.computeLevel())
    }
}
