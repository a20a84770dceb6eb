/*
 * Robolectric tests of the voice room screen. Each one opens the room the way a user would, then
 * drives it against a StubBackend that serves files from the backend/voice test resources on the
 * port of the api_base_url property. Most tests go through openRoomFromTheHomeTab, which starts
 * MainActivity, taps a room row, and builds the room from the intent the tap recorded.
 * deviceNetwork sets the shadow connectivity state and refreshes NetworkMonitor. Tests poll with
 * awaitUntil, which advances the main looper in small steps until a condition holds or 15 seconds
 * pass. tearDown restores the network and the shared bubble fields, since these live on objects
 * shared by all tests.
 */
package com.solvifen.app.feature.voice

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network2.AgencyLookupState
import app.network2.NetworkMonitor
import app.session2.FakeAndroidKeyStore
import app.cybeza.VoiceSessionController
import app.voice.room.FollowUserHost
import app.voice.room.LantaRenEntry
import app.session2.TestSession
import app.session2.UserSession2
import app.dispatch3.VoiceBubbleManager
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AuthUserDto
import com.solvifen.app.ui.MainActivity
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * The voice room as a signed-in user reaches it: the home tab's room tap (VoiceBubbleManager.openRoom) starts
 * LantaRenActivity, which loads the room state from the backend stand-in (src/test/resources/backend/voice) and
 * shows its title and seats, and the chat lines its room socket (/ws/voice/{room}) brings.
 */
@RunWith(RobolectricTestRunner::class)
class LantaRenActivityTest {

    @Before
    fun setUp() {
        // Set to null both before and after each test, so no test sees session prefs that another
        // test left.
        UserSession2.sessionPrefs = null
        // Cleared so that lookups by target see only this test's traffic.
        backend.received.clear()
        runBlocking {
            // Signs in user 1001, "Lina", with token voice-token-1001. Later assertions expect
            // this id in seat URLs, this name on a taken seat, and this token in the authorization
            // header.
            TestSession.signIn(
                RuntimeEnvironment.getApplication(),
                AuthUserDto(
                    user_id = 1001, nick_name = "Lina", token = "voice-token-1001", is_agree = 1, is_tips = 0, diamonds = 0,
                    ticket = 0.0, coin = 0, user_level = 1, receiver_level = 1, head_image = "",
                ),
            )
        }
    }

    @After
    fun tearDown() {
        UserSession2.sessionPrefs = null
        // The device's network as it was before this test set it.
        capsBefore?.let { (cm, caps) -> shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps) }
        // Restores the monitor state captured when this test instance was created, so a forced
        // online or offline state does not leak into later tests.
        NetworkMonitor.setState(networkBefore)
        // The bubble a minimised room leaves behind.
        VoiceBubbleManager.minimized = false
        // Each bubble field is reset because the back test sets minimized and roomId on this
        // shared object.
        VoiceBubbleManager.roomId = 0
        VoiceBubbleManager.coverUrl = null
        VoiceBubbleManager.roomTitle = null
    }

    /**
     * Captured at construction, before the test body runs. JUnit creates a new instance for each
     * test method, so this is the state at each test's start.
     */
    private val networkBefore = NetworkMonitor.getState()
    /**
     * Null until deviceNetwork first changes the capabilities. It then holds the manager and the
     * capabilities the manager reported at that point, which tearDown puts back.
     */
    private var capsBefore: Pair<ConnectivityManager, NetworkCapabilities?>? = null

    @Test
    fun roomTappedOnTheHomeTabOpensWithTheServedTitleAndSeats() {
        // Row 0 of the home tab must lead to room 501, whose served state has Sara, the title
        // Evening Lounge and the host Omar.
        val roomScreen = openRoomFromTheHomeTab(0, 501)
        val room = roomScreen.get()
        awaitUntil("the room state") { "Sara" in texts(room.window.decorView) }
        // Prints the visible view tree to the test output to help read failures. It asserts
        // nothing.
        println("LantaRenActivity:\n" + viewTree(room.window.decorView))
        // The trailing "?" matches only the room state request, which carries query parameters,
        // and not paths such as /seats or /leave under the same room.
        val request = backend.received.first { it.target.startsWith("/api/v1/voice/rooms/501?") }
        assertEquals("Bearer voice-token-1001", request.headers["authorization"])
        assertEquals("Evening Lounge", room.findViewById<TextView>(R.id.room_title).text.toString())
        assertEquals("Omar", room.findViewById<TextView>(R.id.seat_host_label).text.toString())
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun chatLineOnTheRoomSocketShowsInTheRoomChat() {
        // Row 1 must lead to room 505, whose socket frames are served.
        val roomScreen = openRoomFromTheHomeTab(1, 505)
        // The room socket's frames (backend/voice/WS/ws/voice/505.jsonl) open with Sara's chat line.
        val chat = roomScreen.get().findViewById<View>(R.id.room_chat)
        // Only the chat view's texts are searched, so the line must land in the chat and not
        // elsewhere on screen.
        awaitUntil("the socket's chat line") { "Welcome to the corner" in texts(chat) }
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun backInTheRoomMinimisesItIntoTheBubbleAndBringsTheMainScreenForward() {
        val roomScreen = openRoomFromTheHomeTab(0, 501)
        val room = roomScreen.get()
        // Back goes through the dispatcher, so the room's own back callback runs as it would on a
        // device.
        room.onBackPressedDispatcher.onBackPressed()
        assertTrue(VoiceBubbleManager.minimized)
        assertEquals(501, VoiceBubbleManager.roomId)
        val toMain = shadowOf(room).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component?.className)
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing main screen forward instead of
        // creating a new one.
        assertTrue(toMain.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
        // The room keeps running behind the main screen: nothing leaves it.
        assertFalse(room.isFinishing)
        // No leave request may reach the backend while the room is minimised.
        assertTrue(backend.received.none { it.target.startsWith("/api/v1/voice/rooms/501/leave") })
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun lockedRoomOpenedWithItsPasswordAsksWithItAndShowsTheLock() {
        // Opened from a screen (the family rooms, a user's home …) with the password the user typed.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // openPasswordRoom must return true. The room intent it starts is read from the plain
        // activity it was called on.
        assertTrue(VoiceBubbleManager.openPasswordRoom(from, 503, "2468", null, 0))
        val toRoom = shadowOf(from).nextStartedActivity
        val roomScreen = Robolectric.buildActivity(LantaRenActivity::class.java, toRoom).setup()
        val room = roomScreen.get()
        // Here the network is set after the room is built, while openRoomFromTheHomeTab sets it
        // before the row is tapped.
        deviceNetwork(online = true)
        awaitUntil("the locked room's state") { "Quiet Corner" in texts(room.window.decorView) }
        val request = backend.received.first { it.target.startsWith("/api/v1/voice/rooms/503?") }
        // The typed password must travel as a query parameter of the state request.
        assertTrue(request.target, "password=2468" in request.target)
        // The lock icon must show for this room.
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.room_lock_icon).visibility)
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun seatTapsRequestARequestSeatTakeAnEmptyOneAndTheOwnSeatsMenuLeavesIt() {
        val roomScreen = openRoomFromTheHomeTab(0, 501)
        val room = roomScreen.get()
        awaitUntil("the room state") { "Sara" in texts(room.window.decorView) }
        // Seat 4 takes requests: the tap asks for it.
        room.findViewById<VoiceSeatView>(R.id.seat_4).avatarView.performClick()
        // The toast confirms the request. The POST is then checked for the signed-in user's id,
        // 1001.
        awaitUntil("the seat request") { ShadowToast.getTextOfLatestToast() == room.getString(R.string.label_request_sent) }
        assertTrue(backend.received.any { it.method == "POST" && it.target == "/api/v1/voice/rooms/501/seats/4/request?user_id=1001" })
        // Seat 2 is free: the tap takes it (once the room socket is up, or after the wait for it) and the mic shows. Room
        // 501 has no socket: the up-mic notice shows, then the slow one while the tap waits, and both go with the seat taken.
        val seat = room.findViewById<VoiceSeatView>(R.id.seat_2)
        seat.avatarView.performClick()
        // Both notice strings are read from resources, so the waits follow their text in any
        // locale.
        val (joining, slow) = room.getString(R.string.string_7f121098) to room.getString(R.string.string_7f121099)
        // The waits run in order: the first notice, then the slower one, then the seat showing
        // Lina, then the slow notice gone. Each wait polls the main looper, so timed notices can
        // fire.
        awaitUntil("the up-mic notice") { joining in texts(room.window.decorView) }
        awaitUntil("the slow up-mic notice") { slow in texts(room.window.decorView) }
        awaitUntil("the seat taken") { seat.labelView.text.toString() == "Lina" }
        awaitUntil("the notice closed") { slow !in texts(room.window.decorView) }
        assertTrue(backend.received.any { it.target == "/api/v1/voice/rooms/501/seats/2/up-mic?user_id=1001" })
        // Once seated, the user gets the mic button. After leaving the seat, it must be gone
        // again.
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.mic_button).visibility)
        // The user's own seat offers to go down from it.
        seat.avatarView.performClick()
        // Tapping one's own seat opens a menu. menuRow finds the row by its label and fails if the
        // menu has no such row.
        menuRow(room, R.string.voice_seat_change_down).performClick()
        awaitUntil("the seat left") { backend.received.any { it.target == "/api/v1/voice/rooms/501/seats/2/down-mic?user_id=1001" } }
        // An empty seat shows its number, so seat 2 reads "2" once it is emptied.
        awaitUntil("the seat emptied") { seat.labelView.text.toString() == "2" }
        assertEquals(View.GONE, room.findViewById<View>(R.id.mic_button).visibility)
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun anAdminsMenuOnAnEmptySeatLocksItInvitesToItAndMutesIt() {
        // Row 2 must lead to room 506, whose served state has Lina seated and seat 3 empty.
        val roomScreen = openRoomFromTheHomeTab(2, 506)
        val room = roomScreen.get()
        awaitUntil("the room state") { "Lina" in texts(room.window.decorView) }
        val seat = room.findViewById<VoiceSeatView>(R.id.seat_3)
        seat.avatarView.performClick()
        menuRow(room, R.string.voice_seat_lock_seat).performClick()
        // The lock call carries the viewer's id and locked=true as query parameters.
        awaitUntil("the lock") { backend.received.any { it.target == "/api/v1/voice/rooms/506/seats/3/lock?viewer_user_id=1001&locked=true" } }
        // The seat came back locked: its menu now unlocks it, and invites to it one of the members not seated.
        awaitUntil("the locked seat") { seat.avatarView.performClick(); menuRowOrNull(room, R.string.voice_seat_unlock_seat) != null }
        // The row labelled with voice_seat_history is the one that opens the invite sheet looked
        // up below.
        menuRow(room, R.string.voice_seat_history).performClick()
        // Idling runs the pending fragment transaction, so the sheet exists before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val invite = room.supportFragmentManager.findFragmentByTag("VoiceSeatInviteBottomSheet")!!.requireView()
        awaitUntil("the members to invite") { "Sara" in texts(invite) }
        // Omar must be absent from the list. Sara is user 3003, the target in the invite request
        // below.
        assertFalse("Omar" in texts(invite))
        // findContainingItemView climbs from Sara's text to the row view the adapter bound, and
        // that row takes the click.
        invite.findViewById<RecyclerView>(R.id.rv_audience).findContainingItemView(findText(invite, "Sara")!!)!!.performClick()
        awaitUntil("the invite") { ShadowToast.getTextOfLatestToast() == room.getString(R.string.voice_seat_invite_sent) }
        assertTrue(backend.received.any { it.target == "/api/v1/voice/rooms/506/seats/3/invite?viewer_user_id=1001&target_user_id=3003" })
        // The same menu mutes the seat.
        seat.avatarView.performClick()
        menuRow(room, R.string.voice_seat_mute).performClick()
        awaitUntil("the mute") { backend.received.any { it.target == "/api/v1/voice/rooms/506/seats/3/mute?viewer_user_id=1001&muted=true" } }
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun anOccupiedSeatTappedOpensItsUsersCard() {
        // Both static collections are cleared while pendingShows is locked, so no show left by an
        // earlier test is still queued or counted as recent.
        synchronized(FollowUserHost.pendingShows) {
            FollowUserHost.pendingShows.clear()
            FollowUserHost.lastShownAt.clear()
        }
        val roomScreen = openRoomFromTheHomeTab(0, 501)
        val room = roomScreen.get()
        awaitUntil("the room state") { "Sara" in texts(room.window.decorView) }
        room.findViewById<VoiceSeatView>(R.id.seat_3).avatarView.performClick()
        // Idling lets the sheet's fragment transaction commit before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet's tag ends with the seated user's id, 3003 for Sara.
        val card = room.supportFragmentManager.findFragmentByTag("VoiceUserProfileBottomSheet_3003") as FollowUserHost
        awaitUntil("Sara's card") { card.view?.findViewById<TextView>(R.id.voiceProfileName)?.text?.toString() == "Sara" }
        // The card must carry the signed-in viewer, 1001.
        assertEquals(1001, card.cardState.viewerUserId)
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun theMicButtonOfASeatedUserMutesAndUnmutesTheMicrophone() {
        val roomScreen = openRoomFromTheHomeTab(2, 506)
        val room = roomScreen.get()
        val mic = room.findViewById<ImageView>(R.id.mic_button)
        // The mic button shows only once the served state seats the user.
        awaitUntil("the user seated") { mic.visibility == View.VISIBLE }
        // A seated user starts with the mic enabled.
        assertTrue(room.rtcEngine().isMicEnabled())
        // Two taps in turn: the first mutes and shows ic_staticon_two, and the second unmutes and
        // shows ic_staticon_one.
        for (muted in listOf(true, false)) {
            mic.performClick()
            assertEquals(!muted, room.rtcEngine().isMicEnabled())
            assertEquals(if (muted) R.drawable.ic_staticon_two else R.drawable.ic_staticon_one, shadowOf(mic.drawable).createdFromResId)
        }
        // The speaker button silences the room's audio on this device.
        val speaker = room.findViewById<ImageView>(R.id.speaker_button)
        speaker.performClick()
        // The speaker state is checked on the shared VoiceSessionController rather than on the
        // screen.
        assertTrue(VoiceSessionController.rtcController.roomPlaybackMuted)
        assertEquals(R.drawable.ic_staticon_five, shadowOf(speaker.drawable).createdFromResId)
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun roomNotRevealedWithinEightSecondsDropsTheLoaderAndWarnsUnlessOffline() {
        val context = RuntimeEnvironment.getApplication()
        // Runs once online and once offline for the same room id. The toast history is reset on
        // each pass, so the offline pass cannot see the online pass's toast.
        for (offline in listOf(false, true)) {
            ShadowToast.reset()
            // No room state is served for room 502: the room is never revealed.
            val roomScreen = Robolectric.buildActivity(LantaRenActivity::class.java, LantaRenEntry.createEntryIntent(context, 502)).setup()
            deviceNetwork(online = !offline)
            val loader = roomScreen.get().findViewById<View>(R.id.room_loading)
            assertEquals(View.VISIBLE, loader.visibility)
            // Nine seconds of main-looper time pass the eight-second limit named in the test's
            // title, with no real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
            assertEquals(View.GONE, loader.visibility)
            // Online, the warning must be error_network. Offline, no toast at all is expected.
            assertEquals(if (offline) null else context.getString(R.string.error_network), ShadowToast.getTextOfLatestToast())
            roomScreen.pause().stop().destroy()
        }
    }

    /** A room opened as a user opens it: the home tab's list scrolled to the room's row, the row tapped, and the room screen it starts. */
    private fun openRoomFromTheHomeTab(row: Int, roomId: Int): ActivityController<LantaRenActivity> {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen.get()
        deviceNetwork(online = true)
        val rooms = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the adapter holds more items than the row index, so the row exists.
        awaitUntil("the home tab's rooms") { (rooms.adapter?.itemCount ?: 0) > row }
        // Scrolling and then idling lets the list lay out the row. Without this, an off-screen row
        // would have no view holder and the next line would throw.
        rooms.scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idle()
        rooms.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val toRoom = shadowOf(main).nextStartedActivity
        assertEquals(LantaRenActivity::class.java.name, toRoom.component?.className)
        // The room id is carried in the extra_room_id extra. 0 is the fallback when the extra is
        // absent.
        assertEquals(roomId, toRoom.getIntExtra("extra_room_id", 0))
        // Ended, so no later test meets its listeners (its session-reset collector among them).
        mainScreen.pause().stop().destroy()
        // Builds the room from the exact intent the tap recorded, so every extra the tap set
        // reaches the room.
        return Robolectric.buildActivity(LantaRenActivity::class.java, toRoom).setup()
    }

    /**
     * The device's network: validated internet, or none (the room's state loop waits while the network monitor is not
     * online; an offline state is committed after its grace window).
     */
    private fun deviceNetwork(online: Boolean) {
        // The monitor's connectivity manager must exist, and checkNotNull fails the test
        // otherwise.
        val cm = checkNotNull(NetworkMonitor.connectivityManager)
        // Only the first call records the original capabilities, so tearDown restores what was
        // there before any change, not a state in between.
        if (capsBefore == null) capsBefore = cm to cm.getNetworkCapabilities(cm.activeNetwork)
        // A new capabilities object has none, so offline is modelled by leaving it empty.
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // refresh makes the monitor read the new capabilities now, and the idle after it runs
        // whatever work that posts.
        NetworkMonitor.INSTANCE.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the online case is asserted at once, because an offline state may commit only after
        // a grace window.
        if (online) assertEquals(AgencyLookupState.ONLINE, NetworkMonitor.getState())
    }

    /** The row of the seat menu shown now that reads [label]. */
    private fun menuRow(room: LantaRenActivity, label: Int): View = checkNotNull(menuRowOrNull(room, label)) { "no menu row ${room.getString(label)}" }

    /**
     * Searches the seat menu popup's content for the label's exact text. Returns null when no menu
     * is showing or when no row has that text.
     */
    private fun menuRowOrNull(room: LantaRenActivity, label: Int): View? =
        room.seatActionsController.seatMenuPopup?.contentView?.let { findText(it, room.getString(label)) }

    private fun awaitUntil(what: String, done: () -> Boolean) {
        // The deadline is 15 seconds of real wall-clock time, not looper time.
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            // On timeout, the message lists the last toast and every request target, to show what
            // the screen did.
            check(System.currentTimeMillis() < deadline) {
                "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()}; requests: ${backend.received.map { it.target }})"
            }
            // Each pass advances the main looper by 50 ms of virtual time and sleeps 10 ms of real
            // time. This lets both posted delays and other threads, such as the backend's, make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. Returns the first
     * match, or null.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view and everything under it are skipped, so the result holds only visible
        // texts, in layout order.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Renders one line per visible view, indented two spaces per depth level, with its class, its
     * resource entry name and any non-empty text.
     */
    private fun viewTree(view: View, depth: Int = 0): String {
        if (view.visibility != View.VISIBLE) return ""
        // An id with no resource entry throws NotFoundException and is shown without a name.
        val id = if (view.id == View.NO_ID) "" else try {
            " #" + view.resources.getResourceEntryName(view.id)
        } catch (_: Resources.NotFoundException) {
            ""
        }
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val line = "  ".repeat(depth) + view.javaClass.simpleName + id + text + "\n"
        return if (view is ViewGroup) line + (0 until view.childCount).joinToString("") { viewTree(view.getChildAt(it), depth + 1) } else line
    }

    companion object {
        /**
         * The answer files are read from the test classpath. checkNotNull fails class setup if
         * backend/voice is missing.
         */
        private val answers = File(checkNotNull(LantaRenActivityTest::class.java.getResource("/backend/voice")).toURI())
        private val backend = StubBackend(answers)

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The fake key store is installed here, before any test's setUp signs in.
            FakeAndroidKeyStore.install()
            // The backend listens on the port of the api_base_url system property, which must be
            // defined, or checkNotNull fails.
            backend.start(URI(checkNotNull(System.getProperty("api_base_url"))).port)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
