/*
 * Opens the agency earnings screen with an empty intent and waits until both served share amounts
 * appear in the earnings rows. It checks that the earnings request was made, and that tapping the
 * note text opens the past periods.
 */
package com.solvifen.app.feature.dordemex.ui.archive

import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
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

/** The agency's earnings as the owner screen's earnings card opens them (no extras): the served shares, and the way to the past periods. */
@RunWith(RobolectricTestRunner::class)
class DordeMexEarningsActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun currentSharesAreShownAndThePastPeriodsOpen() {
        val screen = Robolectric.buildActivity(DordeMexEarningsActivity::class.java, Intent()).setup()
        val earnings = screen.get()
        // containsAll requires both amounts, 45.00 and 9.00, in any order, and ignores any other
        // text in earningsRows.
        awaitUntil("the served shares") { texts(earnings.binding.earningsRows).containsAll(listOf("45.00", "9.00")) }
        // The target is compared exactly, so the earnings request must carry no query string.
        assertTrue(backend.received.any { it.target == "/api/v1/my-agency/earnings" })

        AgencyBackend.readyToTap()
        // The note text is the way to the past periods; readyToTap above lets this tap through the
        // shared gate.
        earnings.binding.noteText.performClick()
        assertEquals(DordeMexArchiveActivity::class.java.name, shadowOf(earnings).nextStartedActivity.component?.className)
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
