/*
 * Reaches the broker earnings screen the way the app does, through the broker screen's earnings
 * row (openBrokerEarnings). It checks the served header, last settlement, running period and
 * single settled period, then the last settlement's link to its period and a pull-to-refresh
 * reload. Both tests wait for the one settled period row before acting.
 */
package com.solvifen.app.feature.dordemex.ui.broker

import android.view.MotionEvent
import app.ui.binding.StatRowBinding
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The broker's earnings as the broker screen's earnings row opens them: the last settlement, the running period and the
 * settled periods, as served; the last settlement opens its period; a pull reloads them.
 */
@RunWith(RobolectricTestRunner::class)
class DordeMexBrokerEarningsActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun theEarningsAreShownAndTheLastSettlementOpensItsPeriod() {
        val screen = AgencyBackend.openBrokerEarnings()
        val earnings = screen.get()
        // One child in periodContainer marks that the served settled periods have rendered.
        awaitUntil("the settled periods") { earnings.binding.periodContainer.childCount == 1 }
        assertTrue(backend.received.any { it.target == "/api/v1/my-agency/broker/earnings" })
        val b = earnings.binding
        // Texts are checked by substring (the percentage, year and month), so surrounding
        // formatting does not matter. Each assertion message is the actual text.
        assertTrue(b.headerText.text.toString(), "10%" in b.headerText.text)
        assertTrue(b.lastTitle.text.toString(), "2026" in b.lastTitle.text)
        assertTrue(b.jobsCard.eighthView.text.toString(), "December" in b.jobsCard.eighthView.text)
        // bindCompact binds the first period row so its label can be read.
        assertTrue("December" in StatRowBinding.bindCompact(b.periodContainer.getChildAt(0)).labelText.text)

        AgencyBackend.readyToTap()
        // The last settlement opens its own period; id 6 comes from the served data, and 0 would
        // mean the extra is missing.
        b.lastAction.performClick()
        val next = shadowOf(earnings).nextStartedActivity
        assertEquals(DordeMexBrokerPeriodActivity::class.java.name, next.component?.className)
        assertEquals(6, next.getIntExtra("period_id", 0))
        screen.pause().stop().destroy()
    }

    @Test
    fun aPullReloadsTheEarningsAndEndsWithThem() {
        val screen = AgencyBackend.openBrokerEarnings()
        val earnings = screen.get()
        awaitUntil("the settled periods") { earnings.binding.periodContainer.childCount == 1 }
        // Clearing here lets the wait below see only the reload's request.
        backend.received.clear()
        val layout = earnings.binding.pullRefresh
        // A synthetic drag at x 100 with time 0: down at y 10, moves to 200 and 900, up at 900.
        // This is an 890 px pull downward on the refresh layout.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // Both must hold: the reload request has been recorded and the spinner has stopped, so the
        // refresh ended after the answer.
        awaitUntil("the reload") { backend.received.any { it.target == "/api/v1/my-agency/broker/earnings" } && !layout.isRefreshing }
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
