package app.valnoto

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.voice.RoomRun
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The room's lucky bags, which the room's lucky bag entry opens in a room reached from the home tab: the first active
 * bag the stand-in serves is shown with its sender; opening it posts the claim for the viewer and the won diamonds are
 * shown.
 */
@RunWith(RobolectricTestRunner::class)
class ValnoToDialogFragmentTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() {
        RoomRun.reset()
        UserSession2.sessionPrefs = null
    }

    @Test
    fun openBagClaimedForTheViewerShowsTheDiamondsWon() {
        val roomScreen = RoomRun.enter("Lucky Hall", "Lucky Hall")
        val room = roomScreen.get()
        val entry = room.findViewById<View>(R.id.lantaRenValnoToEntryContainer)
        // The state counts the room's bags; the entry asks for the viewer's active ones and shows their count.
        ScreenRun.awaitUntil("the lucky bag entry") { entry.visibility == View.VISIBLE }
        assertTrue(backend.received.any { it.target == "/api/v1/voice/rooms/504/lucky-bags/active?user_id=1001&limit=50" })
        assertEquals("2", room.findViewById<TextView>(R.id.lantaRenValnoToCountBadge).text.toString())
        entry.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val bags = room.supportFragmentManager.findFragmentByTag("voice_room_lucky_bag_active_dialog") as ValnoToDialogFragment
        val view = bags.requireView()
        val open = view.findViewById<View>(R.id.flAction)
        ScreenRun.awaitUntil("Sara's open bag") { open.isClickable }
        assertTrue(view.findViewById<TextView>(R.id.txtSenderMessage).text.contains("Sara"))

        open.performClick()
        val result = view.findViewById<View>(R.id.llResultContent)
        ScreenRun.awaitUntil("the claim's result") { result.visibility == View.VISIBLE }
        val claim = backend.received.single { it.method == "POST" && "/claim" in it.target }
        assertEquals("/api/v1/voice/rooms/504/lucky-bags/71/claim?user_id=1001", claim.target)
        assertEquals("Bearer tok-1001", claim.headers["authorization"])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(bags.getString(R.string.ssss_251), view.findViewById<TextView>(R.id.tvResultTitle).text.toString())
        assertEquals("120", view.findViewById<TextView>(R.id.tvResultAmount).text.toString())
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
