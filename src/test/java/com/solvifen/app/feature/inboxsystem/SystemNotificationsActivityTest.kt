/*
 * Opens the system inbox with an explicit intent and checks two things. The served notice reading
 * Welcome aboard must appear among the window's texts, and the items list must have been requested
 * with a page size of 20. The chat backend starts once per class, and sign-in wraps each test.
 */
package com.solvifen.app.feature.inboxsystem

import android.content.Intent
import app.chat2.ChatTestBackend
import app.chat2.ChatTestBackend.awaitUntil
import app.chat2.ChatTestBackend.backend
import app.chat2.ChatTestBackend.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The system inbox, started as the Messages tab's shortcut starts it, shows the served notices. */
@RunWith(RobolectricTestRunner::class)
class SystemNotificationsActivityTest {
    @Before fun setUp() = ChatTestBackend.signIn()

    @After fun tearDown() = ChatTestBackend.signOut()

    @Test
    fun showsTheServedNotices() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SystemNotificationsActivity::class.java)
        val activity = Robolectric.buildActivity(SystemNotificationsActivity::class.java, intent).setup().get()
        awaitUntil("the system notices") { "Welcome aboard" in texts(activity.window.decorView) }
        // startsWith leaves any query parameters after the limit unchecked.
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/inbox/system/items?limit=20") })
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
