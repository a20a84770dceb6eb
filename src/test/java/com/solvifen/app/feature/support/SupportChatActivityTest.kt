/*
 * Runs the support chat screen against the shared ChatTestBackend. It waits for the served
 * greeting in the thread, types a message and sends it, then checks the posted JSON and that the
 * input field was cleared. The companion starts the backend once per class, and each test signs in
 * before it runs and signs out after.
 */
package com.solvifen.app.feature.support

import android.widget.EditText
import app.chat2.ChatTestBackend
import app.chat2.ChatTestBackend.awaitUntil
import app.chat2.ChatTestBackend.backend
import app.chat2.ChatTestBackend.texts
import com.solvifen.app.R
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The support chat: the served thread is shown, and a typed message is posted to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SupportChatActivityTest {
    @Before fun setUp() = ChatTestBackend.signIn()

    @After fun tearDown() = ChatTestBackend.signOut()

    @Test
    fun showsTheThreadAndSendsTheTypedMessage() {
        val screen = Robolectric.buildActivity(SupportChatActivity::class.java).setup()
        val activity = screen.get()
        // The thread loads asynchronously, so the test polls the whole window's texts for the
        // served greeting.
        awaitUntil("the support thread") { "Hello, how can we help?" in texts(activity.window.decorView) }

        // The text is padded with spaces to test trimming: the body must carry it without the
        // leading and trailing spaces.
        activity.findViewById<EditText>(R.id.field).setText("  My coins are missing ")
        activity.findViewById<android.view.View>(R.id.btn_send).performClick()
        // Sending is asynchronous, so the test waits for the POST to reach the backend log before
        // it reads the body.
        awaitUntil("the sent message") { backend.received.any { it.method == "POST" && it.target == "/api/v1/support/chat/messages" } }
        // The body is parsed as JSON, and its "text" field must be the trimmed message.
        val body = JSONObject(backend.received.first { it.target == "/api/v1/support/chat/messages" }.body)
        assertEquals("My coins are missing", body.getString("text"))
        // After a send, the input field is expected to be empty.
        assertEquals("", activity.findViewById<EditText>(R.id.field).text.toString())
        screen.pause().stop().destroy()
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
