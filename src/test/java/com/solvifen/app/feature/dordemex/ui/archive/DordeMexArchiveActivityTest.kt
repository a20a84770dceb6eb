/*
 * Opens the agency archive screen with an empty intent and waits for the served period to render.
 * It checks that the first page was requested from offset 0, and that tapping the period row
 * starts the detail screen with that period's id. AgencyBackend supplies the signed-in user, the
 * backend started once for the class, the looper wait and the text collection used here.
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

/** The agency's past periods (no extras): the served period with the owner's share, and the way to its detail. */
@RunWith(RobolectricTestRunner::class)
class DordeMexArchiveActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun pastPeriodIsListedAndOpensItsDetail() {
        val screen = Robolectric.buildActivity(DordeMexArchiveActivity::class.java, Intent()).setup()
        val archive = screen.get()
        // texts only walks visible views. The share is matched by its prefix "12.50", so other
        // text in the same view still counts.
        awaitUntil("the served period") { texts(archive.window.decorView).any { it.startsWith("12.50") } }
        val page = backend.received.first { it.target.startsWith("/api/v1/my-agency/archive?") }
        // The first archive request must page from the start. page.target is the assertion
        // message, so a failure shows the full URL.
        assertTrue(page.target, page.target.endsWith("offset=0"))

        // The app's shared tap gate would drop a click that follows a recent one; readyToTap
        // resets the gate and advances the looper by 600 ms.
        AgencyBackend.readyToTap()
        archive.binding.periodContainer.getChildAt(0).performClick()
        val next = shadowOf(archive).nextStartedActivity
        assertEquals(DordeMexArchiveDetailActivity::class.java.name, next.component?.className)
        // Period id 3 comes from the served row; 0 is the fallback when the extra is missing.
        assertEquals(3, next.getIntExtra("period_id", 0))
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
