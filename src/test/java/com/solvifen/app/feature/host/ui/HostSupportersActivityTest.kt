/*
 * Chains two screens. The host earnings page is opened with no extras and its supporters row is
 * tapped. The captured intent then builds the supporters screen. The range must travel as epoch
 * days, and the supporters' summary request must cover it as a half-open span of local midnights,
 * from the start of the first day to the start of the day after the last.
 */
package com.solvifen.app.feature.host.ui

import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import java.time.ZoneId
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host's supporters as the earnings screen's supporters row opens them (its range as hc_range_kind/from/to): the summary of that range, its supporter shown. */
@RunWith(RobolectricTestRunner::class)
class HostSupportersActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun supportersOfTheEarningsRangeAreShown() {
        val earnings = Robolectric.buildActivity(HostEarningsActivity::class.java, Intent()).setup().get()
        val list = earnings.binding.pageList
        // Each child's texts are joined, so the name is found even inside a row that holds several
        // texts.
        awaitUntil("the supporters row") { (0 until list.childCount).any { "Sara" in texts(list.getChildAt(it)).joinToString() } }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "Sara" in texts(it).joinToString() }
        AgencyBackend.readyToTap()
        // Cleared only after the earnings page has loaded, so the summary request found below
        // belongs to the supporters screen.
        backend.received.clear()
        row.performClick()
        val intent = shadowOf(earnings).nextStartedActivity
        val range = earnings.viewModel.state.value.range
        // hc_range_from carries the range start as an epoch day count, and 0 is the fallback if
        // the extra is missing.
        assertEquals(range.from.toEpochDay(), intent.getLongExtra("hc_range_from", 0))

        val screen = Robolectric.buildActivity(HostSupportersActivity::class.java, intent).setup()
        val supporters = screen.get()
        awaitUntil("the served supporter") { "Sara" in texts(supporters.window.decorView) }
        val summary = backend.received.first { it.target.startsWith("/api/v1/host-center/earnings/summary?") }
        // Day boundaries are taken in the system time zone, which the summary request is expected
        // to use as well.
        val zone = ZoneId.systemDefault()
        assertEquals(range.from.atStartOfDay(zone).toEpochSecond(), Regex("from_ts=(\\d+)").find(summary.target)!!.groupValues[1].toLong())
        // to_ts is the midnight after the range's last day, so that whole day is included. For a
        // seven-day range, from_ts is the first day's midnight and to_ts is the eighth day's
        // midnight.
        assertEquals(range.to.plusDays(1).atStartOfDay(zone).toEpochSecond(), Regex("to_ts=(\\d+)").find(summary.target)!!.groupValues[1].toLong())
        // The supporters screen is torn down, while the earnings activity is left as it was.
        screen.pause().stop().destroy()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AgencyBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AgencyBackend.stop()
    }
}
