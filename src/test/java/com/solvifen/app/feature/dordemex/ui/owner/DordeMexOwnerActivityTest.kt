/*
 * Runs the agency owner screen under Robolectric against a backend that is shared by the whole
 * class. The companion object starts the backend once before all tests and stops it after them,
 * while each test signs in before it runs and signs out after. The single test opens the screen
 * with an empty intent and waits until the subtitle shows the broker count the backend serves. It
 * then checks that the status endpoint was called, taps the second tool, and inspects the intent
 * that the tap recorded.
 */
package com.solvifen.app.feature.dordemex.ui.owner

import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity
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

/** The owner screen as the entry opens it (no extras): the served status, and the way to the pending requests. */
@RunWith(RobolectricTestRunner::class)
class DordeMexOwnerActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun ownerSeesBrokersCountAndOpensThePendingRequests() {
        val screen = Robolectric.buildActivity(DordeMexOwnerActivity::class.java, Intent()).setup()
        val owner = screen.get()
        // The subtitle must contain the digit 2 and end with the trimmed quantity string for 2,
        // formatted with an empty argument. This matches the count's wording in any locale without
        // pinning where the number sits. awaitUntil keeps polling because the status arrives
        // asynchronously after setup.
        awaitUntil("the served brokers count") { owner.binding.subtitleText.text.toString().let { "2" in it && it.endsWith(owner.resources.getQuantityString(com.solvifen.app.R.plurals.dordemex_countries_count, 2, "").trim()) } }
        // The status request is checked only after the count appears, so by then the request has
        // certainly been recorded.
        assertTrue(backend.received.any { it.target == "/api/v1/my-agency/status" })

        AgencyBackend.readyToTap()
        owner.binding.toolTwo.primaryView.performClick()
        // Robolectric does not launch the next screen; nextStartedActivity hands back the intent
        // the tap recorded, so the check covers only the target class and its extras.
        val next = shadowOf(owner).nextStartedActivity
        assertEquals(DordeMexRequestsActivity::class.java.name, next.component?.className)
        // The agency name must travel as the agency_name extra, which is the extra the requests
        // screen's own test supplies when it opens that screen.
        assertEquals("Aurora Agency", next.getStringExtra("agency_name"))
        // Driving the controller through pause, stop and destroy ends the activity inside the
        // test, before tearDown signs out.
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
