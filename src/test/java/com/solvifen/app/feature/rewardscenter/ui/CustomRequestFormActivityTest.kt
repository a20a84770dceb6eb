/*
 * Checks the custom frame request form against the rewards stub backend. The form is reached
 * through ManagementButtons.tap, shows the served reason and keeps submit disabled while the name
 * is empty. On submit it posts the trimmed name, finishes with RESULT_OK and shows the success
 * toast. Recorded requests are cleared and the user is signed in before each test and signed out
 * after it, while the backend lives for the whole class.
 */
package com.solvifen.app.feature.rewardscenter.ui

import android.app.Activity
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** A custom frame's request form, opened by its management button: the typed name is sent as the request's name. */
@RunWith(RobolectricTestRunner::class)
class CustomRequestFormActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun typedNameIsSentAndTheFormClosesWithOk() {
        val intent = ManagementButtons.tap("Custom frame")
        assertEquals(CustomRequestFormActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(CustomRequestFormActivity::class.java, intent).setup()
        val form = screen.get()
        assertEquals("Too dark", form.binding.reasonText.text.toString())
        // Submit starts disabled while no name has been typed.
        assertFalse(form.binding.submitButton.isEnabled)

        // Spaces around the name are deliberate: the body check below expects "Moon gate", so the
        // form must trim the input before sending it.
        form.binding.nameInput.setText("  Moon gate ")
        form.binding.submitButton.performClick()
        awaitUntil("the form to close") { form.isFinishing }
        // Matched on method and exact path, and single throws if the form posts this upload zero
        // times or more than once.
        val sent = backend.received.single { it.method == "POST" && it.target == "/api/v1/rewards-center/management/custom/41/upload" }
        assertEquals("{\"name\":\"Moon gate\"}", sent.body)
        // shadowOf reads the result code the form set before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        assertEquals(form.getString(R.string.custom_request_submit_success), ShadowToast.getTextOfLatestToast())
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
