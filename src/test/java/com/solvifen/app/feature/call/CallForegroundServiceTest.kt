package com.solvifen.app.feature.call

import android.app.Notification
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ongoing call's service, started with the peer's name as the call ping starts it while the app is in the background. */
@RunWith(RobolectricTestRunner::class)
class CallForegroundServiceTest {
    @Test
    fun postsTheOngoingCallNotificationNamingThePeer() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CallForegroundService::class.java).putExtra("peer_name", "Mila Rose")
        val service = Robolectric.buildService(CallForegroundService::class.java, intent).create().startCommand(0, 1).get()
        val shadow = shadowOf(service)
        assertEquals(CallForegroundService.NOTIFICATION_ID, shadow.lastForegroundNotificationId)
        val notification = shadow.lastForegroundNotification
        assertEquals("Mila Rose", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
    }
}
