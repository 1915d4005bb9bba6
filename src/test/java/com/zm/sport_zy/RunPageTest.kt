/*
 * Exercises the run page through the launcher: its week and drink-water strips, step readings,
 * sign-ins saved to SharedPreferences and read back on a later launch, and the move to the fitness
 * page and back. CalendarUtil.clock is shared by every test, so a test that fixes it relies on the
 * After method to restore the system clock.
 */
package com.zm.sport_zy

import android.hardware.Sensor
import android.hardware.SensorManager
import com.google.gson.Gson
import com.mediamain.android.util.CalendarUtil
import com.zm.sport_zy.bean.WeekEntity
import com.zm.sport_zy.fragment.ZyFitnessManagementFragment
import com.zm.sport_zy.fragment.ZyRunFragment
import configs.getSp
import java.time.Clock
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.SensorBuilder

@RunWith(RobolectricTestRunner::class)
class RunPageTest {

    /**
     * This is the same file the app writes, so tests can seed or read its keys. Robolectric clears
     * it between tests.
     */
    private val prefs = getSp(RuntimeEnvironment.getApplication())

    /**
     * The dates of the week strip's signed slots, in strip order.
     */
    private fun ZyRunFragment.signedDays() = weekAdapter!!.data.filter { it.isSignIn }.map { it.weekTime }

    private fun ZyRunFragment.glasses() = drinkWaterAdapter!!.data.count { it.isSignIn }

    @After
    fun resetClock() {
        CalendarUtil.clock = Clock.systemDefaultZone()
    }

    @Test
    fun launcherOpensRunPageWithWeekAndDrinkWaterStrips() {
        val activity = launch()
        val page = activity.page<ZyRunFragment>()
        assertEquals(CalendarUtil.week(), page.weekAdapter!!.data.map { it.weekTime })
        // The drink-water strip holds seven slots numbered 1 to 7.
        assertEquals((1..7).toList(), page.drinkWaterAdapter!!.data.map { it.number })
        // Before any sensor reading, the step label shows whatever the page's steps holds.
        assertEquals("${page.steps}", activity.text(R.id.step_number))
    }

    @Test
    fun stepCounterReadingsUpdateStepsDistanceAndCalories() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        val sensor = SensorBuilder.newBuilder().setType(Sensor.TYPE_STEP_COUNTER).build()
        // The sensor is added before launch so that it exists when the page starts counting.
        shadowOf(manager).addSensor(sensor)
        val activity = launch()
        val baseline = activity.page<ZyRunFragment>().steps
        for (reading in listOf(5000f, 5100f)) {
            // The first reading, 5000, becomes the listener's starting point, and the second,
            // 5100, adds 100 steps, so the page shows baseline plus 100.
            shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, floatArrayOf(reading)).setTimestamp(1).build()
            )
        }
        idle()
        assertEquals("${baseline + 100}", activity.text(R.id.step_number))
        // Distance is steps times 0.7 to two decimal places, and calories are steps times 0.05 to
        // one. With a baseline of 0 these are 70.00 and 5.0.
        assertEquals(String.format("%.2f", (baseline + 100) * 0.7f), activity.text(R.id.rice_tv))
        assertEquals(String.format("%.1f", (baseline + 100) * 0.05f), activity.text(R.id.kacal_tv))
    }

    @Test
    fun weeklySignInMarksTodayAndIsShownOnReopening() {
        // On a Monday, the week's first day, so that reopening keeps what was saved that day.
        CalendarUtil.clock = Clock.fixed(Instant.parse("2026-12-14T12:00:00Z"), ZoneOffset.UTC)
        val activity = launch()
        activity.click(R.id.week_sign_in)
        assertEquals("打卡成功", activity.text(R.id.week_sign_in))
        assertEquals(listOf(CalendarUtil.today()), activity.page<ZyRunFragment>().signedDays())

        // A second launch reads the same preferences, so the saved sign-in shows again.
        val reopened = launch()
        assertEquals("打卡成功", reopened.text(R.id.week_sign_in))
        assertEquals(listOf(CalendarUtil.today()), reopened.page<ZyRunFragment>().signedDays())
    }

    @Test
    fun savedEarlierWeekIsDroppedSoTodaysTapMarksToday() {
        val lastWeek = CalendarUtil.week().map { WeekEntity(LocalDate.parse(it).minusDays(7).toString(), true, false) }
        // Stores an earlier week, with every day signed, under save_sign_in as Gson JSON.
        prefs.edit().putString("save_sign_in", Gson().toJson(lastWeek)).commit()
        val activity = launch()
        // The page drops the stale week and builds the current one.
        assertEquals(CalendarUtil.week(), activity.page<ZyRunFragment>().weekAdapter!!.data.map { it.weekTime })
        activity.click(R.id.week_sign_in)
        assertEquals(listOf(CalendarUtil.today()), activity.page<ZyRunFragment>().signedDays())
    }

    @Test
    fun drinkWaterTapsMarkSlotsResumeOnReopeningAndGreyWhenFull() {
        val activity = launch()
        repeat(3) { activity.click(R.id.drink_water_tv) }
        assertEquals(3, activity.page<ZyRunFragment>().glasses())
        // After three taps the stored drink_water is 2, one less than the number of glasses
        // marked.
        assertEquals(2, prefs.getInt("drink_water", -1))

        val reopened = launch()
        assertEquals(3, reopened.page<ZyRunFragment>().glasses())
        // Four more taps fill all seven slots and change the button's label, and a fresh launch
        // keeps that label.
        repeat(4) { reopened.click(R.id.drink_water_tv) }
        assertEquals(7, reopened.page<ZyRunFragment>().glasses())
        assertEquals("打卡成功", reopened.text(R.id.drink_water_tv))
        assertEquals("打卡成功", launch().text(R.id.drink_water_tv))
    }

    @Test
    fun newDayStartsAnEmptyDrinkWaterStrip() {
        // A stored day other than today makes the page ignore the saved count of 6.
        prefs.edit().putString("current_day_rest", "2000-01-01").putInt("drink_water", 6).commit()
        val activity = launch()
        assertEquals(0, activity.page<ZyRunFragment>().glasses())
        assertEquals("喝水打卡", activity.text(R.id.drink_water_tv))
        activity.click(R.id.drink_water_tv)
        assertEquals(1, activity.page<ZyRunFragment>().glasses())
    }

    @Test
    fun exerciseNowShowsItsToast() {
        launch().click(R.id.exercise_immediately)
        assertEquals("请点击两侧按钮开始运动", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun forceManageOpensFitnessPageAndCloseComesBackToTheSameRunPage() {
        val activity = launch()
        val runPage = activity.page<ZyRunFragment>()
        activity.click(R.id.drink_water_tv)
        // Router.push hides the run page instead of removing it, so the same instance and its one
        // glass survive.
        activity.click(R.id.force_manage)
        assertTrue(activity.page<ZyFitnessManagementFragment>().isVisible)
        assertTrue(runPage.isHidden)

        // After close, no fitness page remains and the hidden run page is visible again.
        activity.click(R.id.close_iv)
        assertSame(runPage, activity.page<ZyRunFragment>())
        assertTrue(runPage.isVisible)
        assertEquals(1, runPage.glasses())
        assertTrue(activity.fragmentManager.fragments.none { it is ZyFitnessManagementFragment })
    }

    @Test
    fun stretchingHasNoPageSoTheRunPageStays() {
        val activity = launch()
        // MainActivity registers no route for stretching, so nothing is added and the run page
        // stays visible.
        activity.click(R.id.stretching)
        assertEquals(1, activity.fragmentManager.fragments.size)
        assertTrue(activity.page<ZyRunFragment>().isVisible)
    }

    @Test
    fun weekIsTheCurrentSevenDaysFromMonday() {
        val days = CalendarUtil.week().map(LocalDate::parse)
        assertEquals(DayOfWeek.MONDAY, days[0].dayOfWeek)
        // Checks for seven consecutive days that start on a Monday and include today.
        assertEquals((0L..6L).map { days[0].plusDays(it) }, days)
        assertTrue(CalendarUtil.today() in CalendarUtil.week())
    }
}
