/*
 * Checks the family earnings records screen with Robolectric against the backend's default
 * answers. Both tests open the screen without a family_id extra and wait until the served log row
 * shows. One test checks that the first page was requested with a limit of 30. The other checks
 * that the loading overlay is gone once the row is shown.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.view.View
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
import com.solvifen.app.feature.family.ui.FamilyScreens.texts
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
import org.robolectric.RuntimeEnvironment

/** The earnings records (the earnings screen's records button): the first page of the earnings log shows the served row. */
@RunWith(RobolectricTestRunner::class)
class FamilyEarningsRecordsActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun showsTheServedEarnings() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyEarningsRecordsActivity::class.java)
        val screen = Robolectric.buildActivity(FamilyEarningsRecordsActivity::class.java, intent).setup().get()

        awaitUntil("the served earnings row") { "Omar" in texts(screen.window.decorView) }
        // startsWith pins the path and the first query parameter, limit=30, and lets further
        // parameters follow.
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/family/earnings/earnings-log?limit=30") })
    }

    @Test
    fun hidesTheLoadingOverlayOnceTheEarningsShow() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyEarningsRecordsActivity::class.java)
        val screen = Robolectric.buildActivity(FamilyEarningsRecordsActivity::class.java, intent).setup().get()

        awaitUntil("the served earnings row") { "Omar" in texts(screen.window.decorView) }
        // The overlay must be GONE once the rows show; INVISIBLE would fail this check.
        assertEquals(View.GONE, screen.binding.loadingOverlay.overlay.visibility)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = FamilyScreens.startBackend()

        @AfterClass
        @JvmStatic
        fun stop() = FamilyScreens.stopBackend()
    }
}
