package com.zm.sport_zy

import com.mediamain.android.util.CalendarUtil
import com.zm.sport_zy.fragment.ZyRunFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RunPageTest {

    @Test
    fun launcherOpensRunPageWithWeekAndDrinkWaterStrips() {
        val activity = launch()
        val page = activity.page<ZyRunFragment>()
        assertEquals(CalendarUtil.week(), page.weekAdapter!!.data.map { it.weekTime })
        assertEquals((1..7).toList(), page.drinkWaterAdapter!!.data.map { it.number })
        assertEquals("${page.steps}", activity.text(R.id.step_number))
    }
}
