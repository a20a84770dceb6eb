/*
 * Checks that answering a rung-in call starts the call's foreground service, and that the
 * service's notification shows the peer's name, stays ongoing and opens the call screen. setUp
 * signs in on the shared chat backend and grants the record-audio permission before each test.
 * tearDown ends the call and clears the call manager's shared state, so the next test starts
 * without a call. The backend is started once per class in the companion object.
 */
package com.solvifen.app.feature.call

import android.app.Notification
import app.call.host.CallManager
import app.chat2.ChatTestBackend
import app.chat2.ChatTestBackend.awaitUntil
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
import org.robolectric.Shadows.shadowOf

/** The ongoing call's notification, posted once an answered call's voice connects; a tap on it opens the call screen. */
@RunWith(RobolectricTestRunner::class)
class CallForegroundServiceTest {
    @Before
    fun setUp() {
        ChatTestBackend.signIn()
        // The microphone permission is granted before any call is rung, so the answer path runs
        // with the permission already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO")
    }

    @After
    fun tearDown() {
        // CallManager is a shared object, so ending the call is followed by clearing its state
        // flow and its ended-call timestamps; values left there would carry into the next test.
        CallManager.endCall(null)
        CallManager._callState.value = null
        CallManager.endedCallTimestamps.clear()
        ChatTestBackend.signOut()
    }

    @Test
    fun theAnsweredCallsNotificationNamesThePeerAndOpensTheCall() {
        val app = RuntimeEnvironment.getApplication()
        ChatTestBackend.ringIncomingCall().findViewById<android.view.View>(com.solvifen.app.R.id.callAnswerButton).performClick()
        // The answer starts the service asynchronously. The wait only peeks at the
        // started-services queue, so the intent stays there for nextStartedService below.
        awaitUntil("the call service") { shadowOf(app).peekNextStartedService()?.component?.className == CallForegroundService::class.java.name }
        // Robolectric does not run a started service by itself. The test builds the service from
        // the captured intent and drives create and one startCommand (flags 0, start id 1) so that
        // it posts its foreground notification.
        val service = Robolectric.buildService(CallForegroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(CallForegroundService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Mila Rose", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // FLAG_ONGOING_EVENT is a bit within flags, so the check masks that bit rather than
        // comparing all the flags.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // contentIntent is a PendingIntent; its shadow exposes the wrapped intent, whose target
        // component is checked.
        assertEquals(CallActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
