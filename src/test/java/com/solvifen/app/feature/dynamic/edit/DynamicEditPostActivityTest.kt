/*
 * Runs the edit-post screen under Robolectric from the intent that AppUtils builds for post 64
 * with its old text. The test checks that the old text is prefilled, replaces it, and saves
 * through the subtitle view. It waits for the form to finish and then checks the single PATCH's
 * path and content, the OK result, and the returned post id. It then opens the same intent again
 * and expects the second screen to finish at once with a cancelled result. The backend is kept for
 * the class and cleared before each test.
 */
package com.solvifen.app.feature.dynamic.edit

import android.app.Activity
import app.vip.center.AppUtils
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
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
import stub.backend.StubBackend

/** The edit-post screen as a post's menu opens it: the edited text reaches the stand-in, and a post is edited once only. */
@RunWith(RobolectricTestRunner::class)
class DynamicEditPostActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun savedTextReachesTheStandInAndThePostIsEditedOnce() {
        // The same intent is reused for the second open below, so both screens see identical
        // extras.
        val intent = AppUtils.createDynamicEditIntent(ScreenRun.context, 64, "Old words", null, false)
        val screen = Robolectric.buildActivity(DynamicEditPostActivity::class.java, intent).setup()
        val form = screen.get()
        assertEquals("Old words", form.chrome.editText.text.toString())
        form.chrome.editText.setText("New words")
        // In this screen the subtitle view acts as the save action.
        form.chrome.subtitleText.performClick()
        awaitUntil("the saved form") { form.isFinishing }

        // The edit is sent as a PATCH, and single fails if it was sent more than once.
        val request = backend.received.single { it.method == "PATCH" }
        assertEquals("/api/v1/dynamic/posts/64?viewer_user_id=1001", request.target)
        assertTrue(request.body, "\"content\":\"New words\"" in request.body)
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // The updated post id comes back in the extra_updated_post_id extra; the default of 0
        // makes a missing extra fail.
        assertEquals(64, shadowOf(form).resultIntent.getIntExtra("extra_updated_post_id", 0))
        screen.pause().stop().destroy()

        // The same post opened again closes at once.
        val again = Robolectric.buildActivity(DynamicEditPostActivity::class.java, intent).setup().get()
        assertTrue(again.isFinishing)
        // RESULT_CANCELED tells the caller that nothing was saved on this second open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("moments")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
