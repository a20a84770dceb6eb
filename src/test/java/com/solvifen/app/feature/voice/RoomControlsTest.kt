/*
 * Drives a voice room's own controls under Robolectric against one StubBackend that is shared by
 * every test in the class. Each test clears the backend's recorded requests, signs in, reaches the
 * room through RoomRun.enter and taps a control. It then polls with ScreenRun.awaitUntil until the
 * expected request or view change appears, and asserts on exact request targets and bodies, such
 * as user 1001 leaving room 501. tearDown undoes what the tests change process-wide: RoomRun's
 * network and cached room state, the session prefs and VoiceBubbleManager's fields. The host-only
 * tests sign in again as 2002, the room's owner.
 */
package com.solvifen.app.feature.voice

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.view.View
import java.io.File
import app.dispatch3.CloseButtonView
import app.dispatch3.VoiceBubbleManager
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.ui.MainActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The voice room's own controls, each tapped in a room reached from the home tab: the close menu, the host's tools,
 * lucky bag sending, the follow prompt and private messages (a chat opened over the room, whose back returns to it).
 */
@RunWith(RobolectricTestRunner::class)
class RoomControlsTest {

    @Before
    fun setUp() {
        // Cleared before signing in, so every later any or single check sees only this test's
        // requests.
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() {
        // Restores the network capabilities RoomRun.online replaced and evicts the cached state of
        // the room that was entered.
        RoomRun.reset()
        UserSession2.sessionPrefs = null
        // These fields live beyond the activity, and the minimise path sets them; without this
        // reset, a later test would start with a bubble already holding room 501.
        VoiceBubbleManager.minimized = false
        VoiceBubbleManager.roomId = 0
        VoiceBubbleManager.roomTitle = null
    }

    @Test
    fun closeMenuMinimisesTheRoomIntoTheBubbleOrLeavesIt() {
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        // Minimise has to come first: once exit runs, the room finishes, and the minimise checks
        // need a room that is still running.
        for (item in listOf(R.id.closeMenuMinimize, R.id.closeMenuExit)) {
            room.findViewById<View>(R.id.room_close).performClick()
            // Idling the main looper lets the dialog's fragment transaction commit; checkNotNull
            // then fails if no menu was shown.
            shadowOf(Looper.getMainLooper()).idle()
            val menu = checkNotNull(room.supportFragmentManager.findFragmentByTag("LantaRenCloseMenuDialog"))
            menu.requireView().findViewById<View>(item).performClick()
            // One condition covers both items: minimise sets minimized, and exit finishes the
            // room.
            ScreenRun.awaitUntil("the menu's result") { room.isFinishing || VoiceBubbleManager.minimized }
            if (item == R.id.closeMenuMinimize) {
                // Minimised: the bubble holds the room, the main screen comes forward, the room keeps running.
                assertEquals(501, VoiceBubbleManager.roomId)
                assertEquals(MainActivity::class.java.name, shadowOf(room).nextStartedActivity.component?.className)
                assertFalse(room.isFinishing)
                // Cleared so that the next pass's wait is not met at once by the stale flag from
                // this pass.
                VoiceBubbleManager.minimized = false
            }
        }
        // Left: the screen closes and the server is told.
        ScreenRun.awaitUntil("the leave call") { backend.received.any { it.target == "/api/v1/voice/rooms/501/leave?user_id=1001" } }
        assertTrue(room.isFinishing)
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun bubbleDroppedOnTheCloseTargetLeavesTheMinimisedRoom() {
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        // Back from the room minimises it and starts MainActivity; that started intent is used to
        // build the main screen, where the bubble is looked up by its tag.
        room.onBackPressedDispatcher.onBackPressed()
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(room).nextStartedActivity).setup()
        val content = mainScreen.get().findViewById<ViewGroup>(android.R.id.content)
        val bubble = checkNotNull(content.findViewWithTag<View>("voice_room_bubble_view"))
        shadowOf(Looper.getMainLooper()).idle()
        // Pressed, moved past the slop (the close target shows), then dropped on the target's centre.
        val x0 = bubble.x + bubble.width / 2f
        val y0 = bubble.y + bubble.height / 2f
        touch(bubble, MotionEvent.ACTION_DOWN, x0, y0)
        // A shift of 60 px in both axes moves the pointer about 84.9 px diagonally; the close
        // target is looked up only after this move.
        touch(bubble, MotionEvent.ACTION_MOVE, x0 + 60f, y0 + 60f)
        shadowOf(Looper.getMainLooper()).idle()
        val target = checkNotNull(content.findViewWithTag<CloseButtonView>("voice_room_bubble_close_target"))
        // Adds the offset from the bubble's current centre to the target's centre. For example,
        // with the bubble centre at 160 and targetCenterX at 540, x1 = x0 + 380. The bubble may
        // already have followed the first move, which is why its position is read again here.
        val x1 = x0 + target.targetCenterX - (bubble.x + bubble.width / 2f)
        val y1 = y0 + target.targetCenterY - (bubble.y + bubble.height / 2f)
        touch(bubble, MotionEvent.ACTION_MOVE, x1, y1)
        touch(bubble, MotionEvent.ACTION_UP, x1, y1)
        ScreenRun.awaitUntil("the leave call") { backend.received.any { it.target == "/api/v1/voice/rooms/501/leave?user_id=1001" } }
        assertTrue(room.isFinishing)
        // Dropping on the target ends the minimised state as well as leaving.
        assertFalse(VoiceBubbleManager.minimized)
        mainScreen.pause().stop().destroy()
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun hostToolsOpenTheSoundEffectsTheRoomLogsAndTheSeatCount() {
        // The room's owner: the more-tools button is the host's.
        ScreenRun.signIn(2002)
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        val fm = room.supportFragmentManager
        RoomRun.tool(room, R.string.room_tool_effects)
        val effects = checkNotNull(fm.findFragmentByTag("VoiceEffectsBottomSheet")).requireView()
        ScreenRun.awaitUntil("the served effects") { "Applause" in ScreenRun.texts(effects) }

        RoomRun.tool(room, R.string.room_tool_logs)
        // The tag carries the room id, 501.
        val logs = checkNotNull(fm.findFragmentByTag("LantaRenLogsBottomSheet_501")).requireView()
        ScreenRun.awaitUntil("the room's log") { "Nour" in ScreenRun.texts(logs).joinToString() }

        RoomRun.tool(room, R.string.room_tool_seat_count)
        val seats = checkNotNull(fm.findFragmentByTag("VoiceMicModeBottomSheet")).requireView()
        // The label is built from the same format string with 20, so the check does not depend on
        // the wording.
        ScreenRun.awaitUntil("the served seat mode") { room.getString(R.string.voice_room_seat_count_option, 20) in ScreenRun.texts(seats) }
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun roomLogThatFailedToLoadIsLoadedAgainFromItsErrorView() {
        ScreenRun.signIn(2002)
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        // The first answer for the room's log is a server error.
        val status = File(File(checkNotNull(RoomControlsTest::class.java.getResource("/backend/voice")).toURI()), "GET/api/v1/voice/rooms/501/logs.status")
        status.writeText("500")
        val logs = try {
            RoomRun.tool(room, R.string.room_tool_logs)
            val view = checkNotNull(room.supportFragmentManager.findFragmentByTag("LantaRenLogsBottomSheet_501")).requireView()
            ScreenRun.awaitUntil("the log's error") { room.getString(R.string.room_log_error_title) in ScreenRun.texts(view) }
            view
        } finally {
            status.delete()
        }
        // The error view is itself the retry control.
        logs.findViewById<View>(R.id.room_log_empty).performClick()
        ScreenRun.awaitUntil("the room's log") { "Nour" in ScreenRun.texts(logs).joinToString() }
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun luckyBagSentFromTheRoomIsPostedAndShowsInTheRoomsEntry() {
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        room.findViewById<View>(R.id.room_lucky_bag_send).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val send = checkNotNull(room.supportFragmentManager.findFragmentByTag("VoiceLuckyBagSendDialog")).requireView()
        val amounts = send.findViewById<ViewGroup>(R.id.valnoToAmountContainer)
        // Exactly one amount row and a hidden progress overlay mean both the amounts and the
        // balance have loaded.
        ScreenRun.awaitUntil("the served amounts and balance") { amounts.childCount == 1 && send.findViewById<View>(R.id.valnoToProgressOverlay).visibility != View.VISIBLE }
        // The only row, which the POST body below expects as 100 diamonds.
        amounts.getChildAt(0).performClick()
        send.findViewById<EditText>(R.id.valnoToReceiversInput).setText("5")
        send.findViewById<View>(R.id.valnoToSendButton).performClick()
        ScreenRun.awaitUntil("the sent bag") { backend.received.any { it.method == "POST" } }
        // single fails if the send posted more than once.
        val post = backend.received.single { it.method == "POST" }
        assertEquals("/api/v1/voice/rooms/501/lucky-bags/send?user_id=1001", post.target)
        // Passing the body as the message shows it on failure.
        assertTrue(post.body, post.body.contains("\"diamonds_amount\":100") && post.body.contains("\"receiver_limit\":5"))
        // The room's lucky bag entry reloads the room's bags and shows the new one.
        ScreenRun.awaitUntil("the room's lucky bag entry") { room.findViewById<View>(R.id.lantaRenValnoToEntryContainer).visibility == View.VISIBLE }
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun followPromptFollowsTheRoomsOwnerAndHides() {
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        // The owner's profile says the viewer does not follow them.
        val prompt = room.findViewById<View>(R.id.room_follow_prompt)
        ScreenRun.awaitUntil("the follow prompt") { prompt.visibility == View.VISIBLE }
        // The first profile request for owner 2002 must not record a view.
        assertEquals("/api/v1/profile/2002?viewer_user_id=1001&record_view=false", backend.received.first { it.target.startsWith("/api/v1/profile/2002?") }.target)
        prompt.performClick()
        ScreenRun.awaitUntil("the follow") { backend.received.any { it.method == "POST" } }
        assertEquals("/api/v1/profile/2002/follow?viewer_user_id=1001", backend.received.single { it.method == "POST" }.target)
        // Checked right after the follow POST is seen; no further wait is made for the hide.
        assertEquals(View.GONE, prompt.visibility)
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun messagesOpenAChatOverTheRoomAndBackInItReturnsToTheRoom() {
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        room.findViewById<View>(R.id.room_messages).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = checkNotNull(room.supportFragmentManager.findFragmentByTag("LantaRenC2CChatBottomSheet"))
        ScreenRun.awaitUntil("the served conversation") { sheet.view?.let { "Mila Rose" in ScreenRun.texts(it) } == true }
        val list = sheet.requireView().findViewById<ViewGroup>(R.id.recycler_conversations)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Mila Rose" in ScreenRun.texts(it) }.performClick()
        // Builds the chat from the intent the room started when the row was tapped.
        val chatScreen = Robolectric.buildActivity(ChatMessagesActivity::class.java, shadowOf(room).nextStartedActivity).setup()
        val chat = chatScreen.get()
        chat.onBackPressedDispatcher.onBackPressed()
        // Back in the chat starts the room's activity again instead of only finishing.
        val toRoom = shadowOf(chat).nextStartedActivity
        assertEquals(LantaRenActivity::class.java.name, toRoom.component?.className)
        assertEquals(501, toRoom.getIntExtra("extra_room_id", 0))
        // The room screen still runs under the chat: it comes forward as it is.
        assertTrue(toRoom.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
        assertTrue(chat.isFinishing)
        chatScreen.pause().stop().destroy()
        roomScreen.pause().stop().destroy()
    }

    /**
     * Sends a single event with downTime 0 and the current uptime as eventTime; recycle returns it
     * to the pool once it has been dispatched.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val event = MotionEvent.obtain(0L, SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    companion object {
        /**
         * Set once in startBackend and shared by every test, which is why setUp clears its record.
         */
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Starts the backend with the "voice" response set before any test in the class runs.
            backend = ScreenRun.startBackend("voice")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
