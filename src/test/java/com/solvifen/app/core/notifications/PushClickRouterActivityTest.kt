package com.solvifen.app.core.notifications

import android.content.Context
import android.content.Intent
import app.session2.TestSession
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.ui.EntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A tapped message notification: its data (string extras, as a push delivers them) names the chat to open;
 * without a login the tap goes to the start screen and the chat waits in the pending navigation.
 */
@RunWith(RobolectricTestRunner::class)
class PushClickRouterActivityTest {

    private val tap = Intent(ScreenRun.context, PushClickRouterActivity::class.java)
        .putExtra("type", "c2c.new_message")
        .putExtra("peer_user_id", "42")
        .putExtra("title", "Omar")

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun messageTapOpensThatChat() {
        ScreenRun.signIn(1001)
        val router = Robolectric.buildActivity(PushClickRouterActivity::class.java, tap).setup().get()
        val chat = shadowOf(router).nextStartedActivity
        assertEquals(ChatMessagesActivity::class.java.name, chat.component?.className)
        assertEquals(42, chat.getIntExtra("extra_peer_user_id", 0))
        assertEquals("Omar", chat.getStringExtra("extra_peer_name"))
        assertTrue(router.isFinishing)
    }

    @Test
    fun tapWithoutALoginGoesToTheStartAndKeepsTheChatPending() {
        // No user: the app's start tasks have opened an empty session store.
        TestSession.awaitAppStart(ScreenRun.context)
        ScreenRun.signOut()
        val router = Robolectric.buildActivity(PushClickRouterActivity::class.java, tap).setup().get()
        assertEquals(EntryActivity::class.java.name, shadowOf(router).nextStartedActivity.component?.className)
        val pending = router.applicationContext.getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE)
        assertEquals("c2c", pending.getString("type", null))
        assertEquals(42, pending.getInt("peer_user_id", 0))
        pending.edit().clear().commit()
    }
}
