/*
 * Opens a broker's earnings screen, taps its single settled-period row, and builds the period
 * screen from the intent that tap started, so the period id and title arrive exactly as the app
 * passes them. It then waits until a served member's name is one of the shown texts, and checks
 * the archive request and the title on screen.
 */
package com.solvifen.app.feature.dordemex.ui.broker

import app.ui.binding.StatRowBinding
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A broker's settled period as a period row of the broker's earnings opens it (period_id, title): its first page of members, as served. */
@RunWith(RobolectricTestRunner::class)
class DordeMexBrokerPeriodActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun aSettledPeriodOpensWithItsMembers() {
        val earnings = AgencyBackend.openBrokerEarnings().get()
        // Exactly one row must exist; with two rows this wait never ends.
        awaitUntil("the settled periods") { earnings.binding.periodContainer.childCount == 1 }
        AgencyBackend.readyToTap()
        StatRowBinding.bindCompact(earnings.binding.periodContainer.getChildAt(0)).footerLayout.performClick()
        // nextStartedActivity returns the intent the tap started and consumes it; if nothing
        // started, it is null and the next line fails.
        val intent = shadowOf(earnings).nextStartedActivity
        val screen = Robolectric.buildActivity(DordeMexBrokerPeriodActivity::class.java, intent).setup()
        val period = screen.get()
        awaitUntil("the served member") { "Rami" in texts(period.window.decorView) }
        // The 7 in the path can only come from the intent's extras; the first page asks for offset
        // 0 and limit 50.
        assertTrue(backend.received.any { it.target == "/api/v1/my-agency/broker/archive/7?limit=50&offset=0" })
        // The !! fails the test if the intent has no title extra.
        assertTrue(intent.getStringExtra("title")!! in texts(period.window.decorView))
        // Ends the screen's lifecycle inside the test, before the @After sign-out runs.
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
