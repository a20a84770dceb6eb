package app.voice.room

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.voice.LantaRenActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The room's user card as LantaRenEntry.showUserProfileSheet opens it over the room (the audience row's and the
 * seat's opener): it loads the target's room profile for the viewer and shows the name and id; a profile that does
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
        // The keystore stays: a late request of the room then opens the encrypted store, not the plain one.
        UserSession2.sessionPrefs = null
    }

    @Test
    fun cardShowsTheServedRoomProfileOrTheFailureLine() {
        val roomScreen = Robolectric.buildActivity(LantaRenActivity::class.java, LantaRenEntry.createEntryIntent(ScreenRun.context, 501)).setup()
        val room = roomScreen.get()
        val fm = room.supportFragmentManager
        LantaRenEntry.showUserProfileSheet(fm, 501, 3003, 1001, displayName = "Sara")
        shadowOf(Looper.getMainLooper()).idle()
        val card = fm.findFragmentByTag("VoiceUserProfileBottomSheet_3003") as FollowUserHost
        ScreenRun.awaitUntil("the served profile") { card.requireView().findViewById<TextView>(R.id.voiceProfileId).text.toString() == "30030" }
        assertEquals("Sara", card.requireView().findViewById<TextView>(R.id.voiceProfileName).text.toString())
        assertEquals(View.GONE, card.requireView().findViewById<View>(R.id.voiceProfileStatus).visibility)
        val request = backend.received.single { it.target.startsWith("/api/v1/voice/rooms/501/users/3003/profile?") }
        assertEquals("Bearer tok-1001", request.headers["authorization"])
        assertEquals(true, "viewer_user_id=1001" in request.target)

        // No profile is served for user 4004.
        LantaRenEntry.showUserProfileSheet(fm, 501, 4004, 1001, displayName = "Nour")
        shadowOf(Looper.getMainLooper()).idle()
        val failed = fm.findFragmentByTag("VoiceUserProfileBottomSheet_4004") as FollowUserHost
        val status = failed.requireView().findViewById<TextView>(R.id.voiceProfileStatus)
        ScreenRun.awaitUntil("the failure line") { status.visibility == View.VISIBLE }
        assertEquals(room.getString(R.string.common_load_failed), status.text.toString())
        assertEquals("Nour", failed.requireView().findViewById<TextView>(R.id.voiceProfileName).text.toString())
        roomScreen.pause().stop().destroy()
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
