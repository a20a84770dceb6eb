package com.solvifen.app.feature.main

import android.widget.TextView
import app.chat2.ChatTestBackend
import app.chat2.ChatTestBackend.awaitUntil
import app.chat2.ChatTestBackend.backend
import com.solvifen.app.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A one-to-one chat opened with its starter's extras: the peer's name, and the peer's messages asked of the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatMessagesActivityTest {
    @Before fun setUp() = ChatTestBackend.signIn()

    @After fun tearDown() = ChatTestBackend.signOut()

    @Test
    fun opensTheChatAndAsksForThePeersMessages() {
        val intent = ChatMessagesActivity.createIntent(RuntimeEnvironment.getApplication(), 2002, "Mila Rose", null)
        val activity = Robolectric.buildActivity(ChatMessagesActivity::class.java, intent).setup().get()
        assertEquals("Mila Rose", activity.findViewById<TextView>(R.id.chat_peer_name).text.toString())
        awaitUntil("the messages request") { backend.received.any { it.target.startsWith("/api/v1/chat/c2c/2002/messages?") } }
        val request = backend.received.first { it.target.startsWith("/api/v1/chat/c2c/2002/messages?") }
        assertEquals("Bearer chat-token-1001", request.headers["authorization"])
        // The served page is stored, not shown: the screen builds no row adapter yet (docs/s2-chatscreen.md).
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
