/*
 * Drives the custom background claim screen under Robolectric against a stub backend that the
 * companion starts once per class from the rewards answers. Before each test the recorded requests
 * are cleared and the user is signed in, so the single-match checks on backend.received see only
 * that test's traffic. The test reaches the screen through ManagementButtons.tap and waits for the
 * approved pill. It then taps the row and checks the activate POST, the opened mark and the
 * applied toast.
 */
package com.solvifen.app.feature.rewardscenter.ui

import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** A gifted custom room background, opened by its management button (marked opened): the approved submission is applied to the room. */
@RunWith(RobolectricTestRunner::class)
class CustomBgClaimActivityTest {

    @Before
    fun setUp() {
        // Cleared on purpose: single { } throws when no request matches and also when more than
        // one does, so leftovers from an earlier test would break the checks.
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun approvedSubmissionIsAppliedToTheRoom() {
        val intent = ManagementButtons.tap("Custom background")
        assertEquals(CustomBgClaimActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(CustomBgClaimActivity::class.java, intent).setup()
        val claim = screen.get()
        // The approved stage's pill (ClaimScreenUtils: status 1, not active).
        awaitUntil("the approved submission") { claim.binding.textF.text.toString() == claim.getString(2131890342) }
        // Works as an assertion: it throws unless the user's own submission for room 77 was
        // fetched exactly once.
        backend.received.single { it.target == "/api/v1/voice/rooms/77/backgrounds/custom/my?kind=1&user_id=1001" }

        // The request checks below run only after the screen is finishing, so the activate call
        // and the opened mark are expected to be recorded by the time it closes.
        claim.binding.rowA.performClick()
        awaitUntil("the screen to close") { claim.isFinishing }
        backend.received.single { it.method == "POST" && it.target == "/api/v1/voice/rooms/77/backgrounds/custom/activate?kind=1&user_id=1001" }
        // The opened mark is compared as a raw string, so field order and spacing in the JSON body
        // matter as well as the values.
        assertEquals("{\"kind\":\"custom_bg\",\"ref_id\":9}", backend.received.single { it.target == "/api/v1/rewards-center/opened" }.body)
        assertEquals(claim.getString(R.string.reward_custom_bg_applied), ShadowToast.getTextOfLatestToast())
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("rewards")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
