package app.voice.room

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.RoomRun
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The room's user card, which a row of the room's audience opens (LantaRenEntry.showUserProfileSheet) in a room reached
 * from the home tab: it loads the target's room profile for the viewer and shows the name and id; a profile that does
 * not load shows the failure line.
 */
@RunWith(RobolectricTestRunner::class)
class FollowUserHostTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn(1001)
        // Cards and profiles other tests left: a loaded profile is not asked for again, a recent tag blocks a new card.
        synchronized(FollowUserHost.pendingShows) {
            FollowUserHost.pendingShows.clear()
            FollowUserHost.lastShownAt.clear()
        }
        synchronized(FollowUserHost.cache) { FollowUserHost.cache.clear() }
    }

    @After
    fun tearDown() {
        RoomRun.reset()
        // The keystore stays: a late request of the room then opens the encrypted store, not the plain one.
        UserSession2.sessionPrefs = null
    }

    @Test
    fun audienceRowsOpenCardsWithTheServedRoomProfileOrTheFailureLine() {
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        val fm = room.supportFragmentManager
        val sara = card(room, "Sara", 3003)
        ScreenRun.awaitUntil("the served profile") { sara.requireView().findViewById<TextView>(R.id.voiceProfileId).text.toString() == "30030" }
        assertEquals("Sara", sara.requireView().findViewById<TextView>(R.id.voiceProfileName).text.toString())
        assertEquals(View.GONE, sara.requireView().findViewById<View>(R.id.voiceProfileStatus).visibility)
        val request = backend.received.single { it.target.startsWith("/api/v1/voice/rooms/501/users/3003/profile?") }
        assertEquals("Bearer tok-1001", request.headers["authorization"])
        assertEquals(true, "viewer_user_id=1001" in request.target)
        sara.dismiss()

        // No profile is served for Nour (4004).
        val failed = card(room, "Nour", 4004)
        val status = failed.requireView().findViewById<TextView>(R.id.voiceProfileStatus)
        ScreenRun.awaitUntil("the failure line") { status.visibility == View.VISIBLE }
        assertEquals(room.getString(R.string.common_load_failed), status.text.toString())
        roomScreen.pause().stop().destroy()
    }

    /** The card of [name] ([userId]), opened from the row of the room's audience that the viewer count opens. */
    private fun card(room: LantaRenActivity, name: String, userId: Int): FollowUserHost {
        room.findViewById<View>(R.id.room_viewers).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = (room.supportFragmentManager.findFragmentByTag("VoiceAudienceListBottomSheet") as AudienceListFragment)
            .requireView().findViewById<RecyclerView>(R.id.rv_audience)
        ScreenRun.awaitUntil("$name in the audience") { name in ScreenRun.texts(list) }
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in ScreenRun.texts(it) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return room.supportFragmentManager.findFragmentByTag("VoiceUserProfileBottomSheet_$userId") as FollowUserHost
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("voice")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
