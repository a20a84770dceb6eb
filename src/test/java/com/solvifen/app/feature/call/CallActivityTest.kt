/*
 * Drives an incoming call's screen against the shared chat test backend. ChatTestBackend starts
 * and stops that backend once per class and signs a user in for each test, and ringIncomingCall
 * returns the call activity. Answering, joining the room and hanging up happen off the test
 * thread, so each test waits on the recorded requests and on CallManager's call state. tearDown
 * ends the call and resets CallManager's fields by hand, so the next test starts without this
 * one's call.
 */
package com.solvifen.app.feature.call

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.call.host.CallManager
import app.call.host.CallStatus
import app.chat.GiftPickerSheet
import app.voice.room.ExternalCallSession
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An incoming call, shown as the realtime call invite shows it: the caller's name on the call screen, the answer sent,
 * the call's room joined, the active call's timer, and the hang-up sent.
 */
@RunWith(RobolectricTestRunner::class)
class CallActivityTest {
    @Before
    fun setUp() {
        ChatTestBackend.signIn()
        // The record-audio permission is granted before every test, so the call screen finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO")
    }

    @After
    fun tearDown() {
        // endCall runs first. The state is then set to null and the ended-call timestamps are
        // cleared, so nothing from this test's call stays in the shared CallManager object.
        CallManager.endCall(null)
        CallManager._callState.value = null
        CallManager.endedCallTimestamps.clear()
        ChatTestBackend.signOut()
    }

    @Test
    fun showsTheCallerAnswersTimesAndHangsUp() {
        // The call screen opens from the chat socket's call invite (call.incoming → CallEventHandler).
        val activity = ChatTestBackend.ringIncomingCall()
        awaitUntil("the caller's name") { activity.findViewById<TextView>(R.id.callPeerName).text.toString() == "Mila Rose" }

        activity.findViewById<android.view.View>(R.id.callAnswerButton).performClick()
        // The match uses both the method and the exact target, query included.
        awaitUntil("the answer") { backend.received.any { it.method == "POST" && it.target == "/api/v1/calls/77/accept?user_id=1001" } }
        // The answered call joins its voice room with the session the server gives.
        awaitUntil("the call's voice room") { (CallManager.busyGate?.value as? ExternalCallSession)?.active == true }
        assertEquals("call-77", (CallManager.busyGate?.value as ExternalCallSession).roomId)

        // The joined room makes the call active: the banner counts its duration.
        awaitUntil("the active call's timer") { activity.findViewById<TextView>(R.id.callBanner).text.contains(activity.getString(R.string.call_live)) }
        activity.findViewById<android.view.View>(R.id.callHangupButton).performClick()
        awaitUntil("the hang-up") { backend.received.any { it.method == "POST" && it.target == "/api/v1/calls/77/hangup?user_id=1001" } }
        // The reason is "callee_hangup" because the call came in and this side is the callee.
        awaitUntil("the ended call") { CallManager._callState.value?.endReason == "callee_hangup" }
    }

    @Test
    fun aRingingCallIsDeclinedFromItsScreen() {
        val activity = ChatTestBackend.ringIncomingCall()
        activity.findViewById<android.view.View>(R.id.callHangupButton).performClick()
        awaitUntil("the decline") { backend.received.any { it.method == "POST" && it.target == "/api/v1/calls/77/reject?user_id=1001" } }
        awaitUntil("the declined call") { CallManager._callState.value?.endReason == "rejected" }
        // A declined ringing call must send only reject, and no hangup request may appear among
        // the recorded ones.
        assertEquals(false, backend.received.any { it.target.startsWith("/api/v1/calls/77/hangup") })
    }

    @Test
    fun anActiveCallsGiftButtonSendsTheServedGift() {
        val activity = ChatTestBackend.ringIncomingCall()
        activity.findViewById<android.view.View>(R.id.callAnswerButton).performClick()
        awaitUntil("the active call") { CallManager._callState.value?.status == CallStatus.ACTIVE }
        activity.findViewById<android.view.View>(R.id.callGiftButton).performClick()
        awaitUntil("the gift picker") { activity.supportFragmentManager.findFragmentByTag("GiftPickerBottomSheet") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("GiftPickerBottomSheet") as GiftPickerSheet
        // Waits until the sheet's view exists and its gift list holds exactly one item, so the
        // send button acts on that served gift.
        awaitUntil("the served gift") { sheet.view?.findViewById<RecyclerView>(R.id.giftsRecycler)?.adapter?.itemCount == 1 }
        sheet.requireView().findViewById<android.view.View>(R.id.btnSendGift).performClick()
        awaitUntil("the call's gift") {
            // The body is matched by the substring "gift_id":5, so the check depends on the JSON
            // having no space after the colon.
            backend.received.any { it.method == "POST" && it.target == "/api/v1/calls/77/gifts/send?user_id=1001" && it.body.contains("\"gift_id\":5") }
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
