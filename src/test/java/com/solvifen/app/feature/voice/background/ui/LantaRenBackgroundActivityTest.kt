package com.solvifen.app.feature.voice.background.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import app.conversation.AmountBreakdown
import app.conversation.FreeBackgroundRow
import app.conversation.MineBackgroundRow
import app.errors2.CacheStore
import app.session2.UserSession2
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.R
import com.solvifen.app.feature.voice.RoomRun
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
 * The room background picker, which the host's more-tools menu opens in a room reached from the home tab (the room's
 * own background, 31, in force): it lists the built-in backgrounds the stand-in serves; one picked and applied is posted
 * to the room's background endpoint, and closing hands it back to the room, which keeps it in force.
 */
@RunWith(RobolectricTestRunner::class)
class LantaRenBackgroundActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        // The lists' caches are kept process-wide (fresh for a minute): this test loads its own.
        CacheStore.entries.clear()
        // The room's owner: the background is the host's tool.
        ScreenRun.signIn(2002)
    }

    @After
    fun tearDown() {
        RoomRun.reset()
        UserSession2.sessionPrefs = null
    }

    @Test
    fun builtInBackgroundPickedAndAppliedReachesTheRoomAndGoesBackToIt() {
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        RoomRun.tool(room, R.string.room_tool_background)
        val request = shadowOf(room).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(LantaRenBackgroundActivity::class.java, request.intent).setup()
        val picker = screen.get()
        picker.freeTab.performClick()
        ScreenRun.awaitUntil("the served backgrounds") { picker.adapter.currentList.filterIsInstance<FreeBackgroundRow>().size == 2 }
        // The room's own background is in force: no built-in one is current.
        val rows = picker.adapter.currentList.filterIsInstance<FreeBackgroundRow>()
        assertEquals(listOf(7 to false, 8 to false), rows.map { it.item.backgroundId to it.current })
        assertFalse(picker.apply.isEnabled)

        shadowOf(Looper.getMainLooper()).idle()
        picker.grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(picker.apply.isEnabled)
        picker.apply.performClick()
        ScreenRun.awaitUntil("the applied background") { picker.resultIntent != null }
        val post = backend.received.single { it.method == "POST" }
        assertEquals("/api/v1/voice/rooms/501/background?user_id=2002", post.target)
        assertEquals("Bearer tok-2002", post.headers["authorization"])
        assertTrue(post.body, post.body.contains("\"voice_bg\":8"))

        picker.findViewById<View>(R.id.close).performClick()
        val result = shadowOf(picker)
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(8, result.resultIntent.getIntExtra("result_voice_bg_id", 0))
        // Back in the room, the background in force is the one picked.
        shadowOf(room).receiveResult(request.intent, result.resultCode, result.resultIntent)
        assertEquals(8, room.voiceBackgroundId)
        screen.pause().stop().destroy()
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun ownBackgroundInForceOpensTheOwnSectionWhereAnotherIsActivated() {
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        RoomRun.tool(roomScreen.get(), R.string.room_tool_background)
        val intent = shadowOf(roomScreen.get()).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(LantaRenBackgroundActivity::class.java, intent).setup()
        val picker = screen.get()
        // The viewer's approved backgrounds (one list a kind; the stand-in answers both kinds alike), 31 in force.
        ScreenRun.awaitUntil("the own section") { picker.section == AmountBreakdown.MINE && picker.adapter.currentList.any { it is MineBackgroundRow } }
        val rows = picker.adapter.currentList.filterIsInstance<MineBackgroundRow>()
        assertEquals(setOf(31 to true, 32 to false), rows.map { it.submission.id to it.current }.toSet())
        assertEquals(View.VISIBLE, picker.clear.visibility)
        val mine = backend.received.map { it.target }.filter { it.startsWith("/api/v1/voice/rooms/501/backgrounds/custom/my?") }
        assertEquals(setOf(1, 2).map { "/api/v1/voice/rooms/501/backgrounds/custom/my?kind=$it&user_id=2002" }.toSet(), mine.toSet())

        shadowOf(Looper.getMainLooper()).idle()
        picker.grid.findViewHolderForAdapterPosition(picker.adapter.currentList.indexOfFirst { it is MineBackgroundRow && it.submission.id == 32 })!!
            .itemView.performClick()
        picker.apply.performClick()
        ScreenRun.awaitUntil("the activated background") { picker.resultIntent != null }
        val post = backend.received.single { it.method == "POST" }
        assertEquals("/api/v1/voice/rooms/501/backgrounds/custom/activate?kind=1&user_id=2002", post.target)
        assertTrue(post.body, post.body.contains("\"submission_id\":32"))
        val image = picker.resultIntent!!.getStringExtra("result_voice_bg_image").orEmpty()
        assertTrue(image, image.endsWith("/media/custom/32.jpg"))
        assertEquals(listOf(32), picker.mineItems!!.filter { it.active }.map { it.id }.distinct())
        screen.pause().stop().destroy()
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
