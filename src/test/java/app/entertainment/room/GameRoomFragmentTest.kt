package app.entertainment.room

import android.os.Looper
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
import org.junit.After
import org.junit.AfterClass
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
 * where the game shows once the centre closes.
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
        val start = backend.received.single { it.target == "/api/v1/voice/rooms/501/entertainment/start" }
        assertTrue(start.body, "\"provider\":\"sud\"" in start.body && "\"game_id\":\"1461227817776713818\"" in start.body)
        awaitUntil("the centre closing") { room.supportFragmentManager.findFragmentByTag("games_center") == null }
        // The room fetches the started game's state and loads the game (the SDK stand-in's view) into its game area.
        val game = room.findViewById<View>(R.id.room_game)
        awaitUntil("the game in the room") { "Mini game 1451233370" in texts(game) }
        screen.pause().stop().destroy()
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
