package com.solvifen.app.feature.voice

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.gift.socket.SocketState
import app.session2.UserSession2
import com.solvifen.app.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.solvifen.app.feature.ScreenRun
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import stub.backend.StubBackend

/**
 * What the room socket (/ws/voice/505 on the stand-in, opened with Sara's chat line) brings to a room reached from the
 * home tab: a gift, a seat invite for the viewer, the chat missed while the socket was down, and the pongs that keep
 * it open.
 */
@RunWith(RobolectricTestRunner::class)
class RoomFramesTest {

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
    fun giftShowsInTheChatItsBannerAndItsAnimationOnlyWhileTheRoomIsOnScreen() {
        // The rose's animation was fetched before: the device's SVGA cache holds it (five seconds at 20 fps).
        val animation = app.network.SvgaCache.cacheFileFor(ScreenRun.context, "https://media.example/media/gift/rose.svga")
        animation.parentFile?.mkdirs()
        ZipOutputStream(animation.outputStream()).use {
            it.putNextEntry(ZipEntry("movie.spec"))
            it.write("""{"movie":{"viewBox":{"width":100,"height":100},"fps":20,"frames":100}}""".toByteArray())
        }
        val roomScreen = RoomRun.enter("Chat Corner", "Welcome to the corner")
        val room = roomScreen.get()
        // Frames come as the clock moves, as on a device (Robolectric otherwise runs an animation through at once).
        ShadowChoreographer.setPaused(true)
        val chat = room.findViewById<View>(R.id.room_chat)
        val giftLines = { ScreenRun.texts(chat).count { it == room.getString(R.string.gift_sent_to, "Lina") } }
        val banner = room.findViewById<View>(R.id.gift_combo_banner)
        val layer = room.findViewById<ViewGroup>(R.id.gift_animation_layer)
        val roomWide = room.findViewById<View>(R.id.gift_banner_layer)
        backend.send("/ws/voice/505", gift(7001))
        // The rose plays over the room, once, and as the room-wide banner; the combo banner names the sender, the
        // receiver and the count.
        ScreenRun.awaitUntil("the gift's animation") { (layer.getChildAt(0) as? SVGAImageView)?.drawable is SVGADrawable }
        ScreenRun.awaitUntil("the room-wide banner") { roomWide.visibility == View.VISIBLE && room.findViewById<SVGAImageView>(R.id.overlayBannerRoot).drawable is SVGADrawable }
        assertEquals(listOf("Sara", room.getString(R.string.string_7f120f91), "Lina", "x1"), ScreenRun.texts(banner))
        ScreenRun.awaitUntil("the gift's chat line") { giftLines() == 1 }
        ScreenRun.awaitUntil("the animation and the banners played out") { layer.childCount == 0 && banner.visibility == View.GONE && roomWide.visibility == View.GONE }
        // The sender's profile is fetched for the room's rows.
        ScreenRun.awaitUntil("the profiles fetched") { backend.received.any { it.target == "/api/v1/voice/rooms/505/users/profiles?viewer_user_id=1001" } }
        // Off screen the gift still has its chat line, but neither banner nor animation.
        roomScreen.pause()
        backend.send("/ws/voice/505", gift(7002))
        ScreenRun.awaitUntil("the second gift's chat line") { giftLines() == 2 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, banner.visibility)
        assertEquals(View.GONE, roomWide.visibility)
        assertEquals(0, layer.childCount)
        roomScreen.stop().destroy()
        animation.delete()
    }

    @Test
    fun seatInviteForTheViewerAsksThemAndTheirAnswerReachesTheServer() {
        val roomScreen = RoomRun.enter("Chat Corner", "Welcome to the corner")
        val room = roomScreen.get()
        backend.send("/ws/voice/505", """{"type":"seat_invite","room_id":505,"payload":{"target_user_id":1001,"seat_id":4,"inviter_user_id":3003,"invite_token":"inv-4"}}""")
        ScreenRun.awaitUntil("the seat invite") { room.supportFragmentManager.findFragmentByTag("VoiceSeatInviteDialog") != null }
        val invite = checkNotNull((room.supportFragmentManager.findFragmentByTag("VoiceSeatInviteDialog") as androidx.fragment.app.DialogFragment).dialog)
        assertEquals(room.getString(R.string.body_1072, room.getString(R.string.safe_inviter), "4"), invite.findViewById<TextView>(R.id.dialog_message).text.toString())
        invite.findViewById<View>(R.id.decline_button).performClick()
        ScreenRun.awaitUntil("the answer") { backend.received.any { "/invite/respond" in it.target } }
        assertEquals("/api/v1/voice/rooms/505/seats/4/invite/respond?user_id=1001&accept=false&invite_token=inv-4", backend.received.single { "/invite/respond" in it.target }.target)
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun chatMissedWhileTheSocketWasDownIsCaughtUpAfterTheLastLineSeen() {
        val roomScreen = RoomRun.enter("Chat Corner", "Welcome to the corner")
        val room = roomScreen.get()
        // The connection drops; the socket reconnects and asks for the chat after Sara's line (9001).
        checkNotNull(room.roomConnection?.socket?.socket).cancel()
        val chat = room.findViewById<View>(R.id.room_chat)
        ScreenRun.awaitUntil("the missed line") { "Did you miss me?" in ScreenRun.texts(chat) }
        assertEquals(1, backend.received.count { it.target == "/api/v1/voice/rooms/505/chat/messages?after_id=9001&limit=50" })
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun roomSocketStaysOpenPastAMinuteAsItsPingsAreAnswered() {
        val roomScreen = RoomRun.enter("Chat Corner", "Welcome to the corner")
        val room = roomScreen.get()
        val pings = { backend.received.count { it.method == "WS" && it.body == """{"action":"room.ping"}""" } }
        // The room pings every 10 s while its traffic is fresh; each pong keeps it fresh.
        for (ping in 1..7) ScreenRun.awaitWithin(11_000, "ping $ping") { pings() >= ping }
        assertEquals(SocketState.CONNECTED, room.roomConnection?.state)
        assertEquals(1, backend.received.count { it.method == "GET" && it.target.startsWith("/ws/voice/505") })
        roomScreen.pause().stop().destroy()
    }

    private fun gift(tx: Long) =
        """{"type":"gift_sent","room_id":505,"payload":{"server_tx_id":$tx,"sender_user_id":3003,"sender_name":"Sara","target_mode":"user","target_user_id":1001,"target_name":"Lina","quantity":1,"gift":{"gift_id":41,"icon":"/media/gift/rose.png","animation_type":"svga","animation_url":"/media/gift/rose.svga","is_global_banner":true,"global_banner_svga_url":"/media/gift/rose.svga"}}}"""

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
