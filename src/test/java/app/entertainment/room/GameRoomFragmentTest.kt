package app.entertainment.room

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.voice.room.LantaRenEntry
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.RoomRun
import com.solvifen.app.feature.voice.VoiceSeatView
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
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The room's games centre: the games slider's tap opens it (DispatchLambda 15), and a Sud game's tap starts it in the room,
 * where the game shows once the centre closes; minimised, the game leaves the room's seats to the user.
 */
@RunWith(RobolectricTestRunner::class)
class GameRoomFragmentTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() {
        RoomRun.reset()
        ScreenRun.signOut()
    }

    @Test
    fun sliderOpensTheGamesCentreWhoseSudGameStartsInTheRoom() {
        val screen = Robolectric.buildActivity(LantaRenActivity::class.java, LantaRenEntry.createEntryIntent(ScreenRun.context, 501)).setup()
        val room = screen.get()
        // Online (the room's game state is fetched over a validated network).
        RoomRun.online()
        chooseDrawGuess(room)
        val start = backend.received.single { it.target == "/api/v1/voice/rooms/501/entertainment/start" }
        assertTrue(start.body, "\"provider\":\"sud\"" in start.body && "\"game_id\":\"1461227817776713818\"" in start.body)
        // The room fetches the started game's state and loads the game (the SDK stand-in's view) into its game area,
        // with the room's own provider config.
        val game = room.findViewById<View>(R.id.room_game)
        awaitUntil("the game in the room") { "Mini game 1461227817776713818" in texts(game) }
        assertTrue(backend.received.any { it.target == "/api/v1/games/sud/provider-config?room_id=501" })
        screen.pause().stop().destroy()
    }

    @Test
    fun minimisedSudGameLeavesTheSeatsToTheUsersTaps() {
        val screen = RoomRun.enter("Game Lounge", "Omar")
        val room = screen.get()
        chooseDrawGuess(room)
        awaitUntil("the game over the room") { "Mini game 1461227817776713818" in texts(room.findViewById(R.id.room_game)) }
        val seat = room.findViewById<VoiceSeatView>(R.id.seat_2).avatarView
        // Over the seats, the game takes the finger.
        touch(room, seat)
        assertTrue(backend.received.none { it.target.startsWith("/api/v1/voice/rooms/501/seats/2/request") })
        room.findViewById<View>(R.id.room_game_minimize).performClick()
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.room_game_minimized).visibility)
        // Minimised, the game leaves the seat to the finger: seat 2 takes requests, and the tap asks for it.
        touch(room, seat)
        awaitUntil("the seat request") { backend.received.any { it.method == "POST" && it.target == "/api/v1/voice/rooms/501/seats/2/request?user_id=1001" } }
        screen.pause().stop().destroy()
    }

    /** The games slider tapped in [room], and the games centre's Sud game (Draw Guess) started from it; the centre closes. */
    private fun chooseDrawGuess(room: LantaRenActivity) {
        val slider = room.findViewById<View>(R.id.games_slider)
        awaitUntil("the games slider") { slider.visibility == View.VISIBLE && "Carrom" in texts(slider) }
        val pages = room.findViewById<ViewPager2>(R.id.games_slider_pager).getChildAt(0) as RecyclerView
        pages.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val centre = room.supportFragmentManager.findFragmentByTag("games_center") as GameRoomFragment
        awaitUntil("the centre's games") { "Draw Guess" in texts(centre.requireView()) }
        val grid = centre.binding!!.listView
        (0 until grid.childCount).map(grid::getChildAt).first { "Draw Guess" in texts(it) }.performClick()
        awaitUntil("the start request") { backend.received.any { it.method == "POST" && it.target == "/api/v1/voice/rooms/501/entertainment/start" } }
        awaitUntil("the centre closing") { room.supportFragmentManager.findFragmentByTag("games_center") == null }
    }

    /** A finger put down on the middle of [view] where the screen shows it, and lifted: the window gives it to what lies on top there. */
    private fun touch(room: LantaRenActivity, view: View) {
        val at = IntArray(2).also(view::getLocationInWindow)
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            room.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("games")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
