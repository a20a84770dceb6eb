/*
 * Runs the create-post screen under Robolectric with no intent extras, against a moments backend
 * kept for the class and cleared before each test. The test checks that publish is disabled while
 * the text is empty and enabled once text is typed. It then publishes text with padding and waits
 * for the form to finish. Finally it checks the single POST's path and trimmed content, and that
 * the result returns OK along with the id of the created post.
 */
package com.solvifen.app.feature.dynamic.create

import android.app.Activity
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

/** The create-post screen as the user's own home page opens it: a typed text, published, reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DynamicCreatePostActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun publishedTextReachesTheStandInAndReturnsThePostId() {
        // Building without an intent gives the screen no extras, which is how it is opened from
        // the user's own home page.
        val screen = Robolectric.buildActivity(DynamicCreatePostActivity::class.java).setup()
        val form = screen.get()
        // Publish is disabled while the content is empty.
        assertTrue(!form.btnPublish.isEnabled)
        // The padded text is sent trimmed, as the body assertion below checks.
        form.etContent.setText("  Hello bay ")
        assertTrue(form.btnPublish.isEnabled)

        form.btnPublish.performClick()
        // Finishing marks the end of the publish call, so the request is certainly recorded by
        // then.
        awaitUntil("the finished form") { form.isFinishing }

        val request = backend.received.single { it.method == "POST" }
        assertEquals("/api/v1/dynamic/posts?viewer_user_id=1001", request.target)
        assertTrue(request.body, "\"content\":\"Hello bay\"" in request.body)
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // 62 is the id the backend returns for the new post; the default of 0 makes a missing
        // extra fail.
        assertEquals(62, shadowOf(form).resultIntent.getIntExtra("extra_created_post_id", 0))
        screen.pause().stop().destroy()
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
