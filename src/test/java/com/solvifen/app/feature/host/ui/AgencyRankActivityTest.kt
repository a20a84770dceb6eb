/*
 * Checks the agency rank screen opened with agency_id 7 and system weekly. It must request the
 * current weekly period and show both the podium leader and the host's own agency. Tapping the
 * previous tab in the list's first child must then request the previous weekly period. Sign-in,
 * sign-out and the backend come from the shared AgencyBackend helpers.
 */
package com.solvifen.app.feature.host.ui

import android.content.Intent
import android.view.View
import com.solvifen.app.R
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
import org.robolectric.RuntimeEnvironment

/** The agency rank as the host center opens it (agency_id, system): the served week's ranking, and the previous period asked for. */
@RunWith(RobolectricTestRunner::class)
class AgencyRankActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun weeklyRankIsShownAndThePreviousPeriodLoads() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AgencyRankActivity::class.java)
            .putExtra("agency_id", 7).putExtra("system", "weekly")
        val screen = Robolectric.buildActivity(AgencyRankActivity::class.java, intent).setup()
        val rank = screen.get()
        // The leader on the podium, and the host's own agency in the pinned "You" panel.
        awaitUntil("the served ranking") { texts(rank.window.decorView).let { shown -> "Nova" in shown && shown.any { "Aurora Agency" in it } } }
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/agency-rank?system=weekly&period=current") })

        // The period tabs are found inside the list's first attached child, so that child must
        // exist when this runs.
        rank.binding.recyclerView.getChildAt(0).findViewById<View>(R.id.previousTab).performClick()
        // Only the request is awaited; what the previous period displays is not checked.
        awaitUntil("the previous period") { backend.received.any { it.target.startsWith("/api/v1/agency-rank?system=weekly&period=previous") } }
        // The activity is torn down before tearDown signs out.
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
