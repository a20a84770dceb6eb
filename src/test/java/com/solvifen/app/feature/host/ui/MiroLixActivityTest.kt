/*
 * Drives the host center through Robolectric with an empty intent against the shared agency
 * backend. The test waits for the served agency name and a progress text containing 300, then
 * moves the main looper's clock ahead so the poll runs once more. The backend's request log ties
 * each step to a request: the status call on start and, after the log is cleared, the weekly
 * progress call. Sign-in and sign-out wrap the test, while the backend starts once before the
 * class and stops after it.
 */
package com.solvifen.app.feature.host.ui

import android.content.Intent
import android.os.Looper
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The host center as the profile menu opens it (no extras): the host's agency with the week's progress, one pass of
 * its 30-second poll fetching the progress again, and the way to the agency rank.
 */
@RunWith(RobolectricTestRunner::class)
class MiroLixActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun hostSeesTheAgencyAndItsProgressRefreshedByThePoll() {
        val screen = Robolectric.buildActivity(MiroLixActivity::class.java, Intent()).setup()
        val center = screen.get()
        awaitUntil("the served agency and progress") {
            texts(center.window.decorView).let { shown -> "Aurora Agency" in shown && shown.any { "300" in it } }
        }
        assertTrue(backend.received.any { it.target == "/api/v1/host-center/status" })

        // Clearing the log first means the progress request awaited below can only come from the
        // poll, not from the first load.
        backend.received.clear()
        // The paused main looper runs only the delayed tasks that fall due within this span, which
        // covers one 30-second poll interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        awaitUntil("the polled progress") { backend.received.any { it.target == "/api/v1/host-center/progress/weekly" } }

        AgencyBackend.readyToTap()
        // agencyCard is nullable, so the !! fails the test if the card was never bound.
        center.agencyCard!!.binding.btnRank.performClick()
        val next = shadowOf(center).nextStartedActivity
        assertEquals(AgencyRankActivity::class.java.name, next.component?.className)
        // The default of 0 makes a missing extra fail against the served agency id 7.
        assertEquals(7, next.getIntExtra("agency_id", 0))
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
