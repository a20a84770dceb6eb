/*
 * Drives the host earnings screen against the AgencyBackend answers. Opened with no extras, it
 * must request the first earnings page with limit 30 and a from_ts equal to its view model's range
 * start. It must also show the served earning with a +120 amount. Two tests override one served
 * answer only inside AgencyBackend.serving. A summary with a zero total must hide its supporter
 * and the supporters button. An empty earnings list for the TODAY range must show the empty state,
 * whose button opens the supporters screen for that range.
 */
package com.solvifen.app.feature.host.ui

import android.content.Intent
import android.os.Looper
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's earnings as the host center opens them (no extras): the last seven days' first page, as served; no supporters
 * for a zero total; a restored empty today offering its supporters.
 */
@RunWith(RobolectricTestRunner::class)
class HostEarningsActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun earningsOfTheLastSevenDaysAreShown() {
        val screen = Robolectric.buildActivity(HostEarningsActivity::class.java, Intent()).setup()
        val earnings = screen.get()
        awaitUntil("the served earning") { texts(earnings.window.decorView).any { it == "Lina" } }
        val page = backend.received.first { it.target.startsWith("/api/v1/host-center/earnings?") }
        // limit=30 must come first in the query, directly followed by from_ts.
        assertTrue(page.target, page.target.startsWith("/api/v1/host-center/earnings?limit=30&from_ts="))
        val range = earnings.viewModel.state.value.range
        // from_ts is parsed out of the target and must equal the view model's range start in epoch
        // seconds, which ties the request to the screen's own state.
        assertEquals(range.startEpochSecond(), Regex("from_ts=(\\d+)").find(page.target)!!.groupValues[1].toLong())
        // Matching only the prefix lets the amount carry any text after +120.
        assertTrue(texts(earnings.window.decorView).any { it.startsWith("+120") })
        screen.pause().stop().destroy()
    }

    @Test
    fun aZeroTotalShowsNoSupporters() {
        // The supporter is served with amount 0 under a zero total, so the check below shows that
        // a zero total alone hides it.
        AgencyBackend.serving("GET", "host-center/earnings/summary", """{"from_ts":1765200000,"to_ts":1765800000,"total":0,"supporters":[{"rank":1,"user_id":3003,"amount":0,"name":"Sara"}]}""") {
            val screen = Robolectric.buildActivity(HostEarningsActivity::class.java, Intent()).setup()
            val earnings = screen.get()
            // The summary must have arrived too, otherwise the absence check below could pass
            // before the summary was ever rendered.
            awaitUntil("the served earning and summary") { texts(earnings.window.decorView).any { it == "Lina" } && earnings.viewModel.state.value.summary != null }
            // A final idle runs any pending main-thread work so the absence check sees the
            // rendered summary.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(texts(earnings.window.decorView).any { "Sara" in it || it == "View supporters" })
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun anEmptyTodayOffersItsSupporters() {
        // The range the page restores (its view model's saved keys): today, with nothing earned.
        val intent = Intent(RuntimeEnvironment.getApplication(), HostEarningsActivity::class.java).putExtra("hc_range_kind", "TODAY")
        // Only the earnings list is replaced: no items and has_more false give the empty state for
        // the restored TODAY range.
        AgencyBackend.serving("GET", "host-center/earnings", """{"items":[],"has_more":false}""") {
            val screen = Robolectric.buildActivity(HostEarningsActivity::class.java, intent).setup()
            val earnings = screen.get()
            val list = earnings.binding.pageList
            awaitUntil("today's empty state") { "No earnings today" in texts(list) }
            // The button is the list child whose only visible text is that label, and first throws
            // if no child matches.
            val button = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it) == listOf("View supporters") }
            AgencyBackend.readyToTap()
            button.performClick()
            val supporters = shadowOf(earnings).nextStartedActivity
            assertEquals(HostSupportersActivity::class.java.name, supporters.component?.className)
            // The range kind reaches the supporters screen unchanged, here TODAY.
            assertEquals("TODAY", supporters.getStringExtra("hc_range_kind"))
            screen.pause().stop().destroy()
        }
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
