package app.voice.room

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.voice.RoomRun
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
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * The room's gift sheet, which the room's gift button opens (LantaRenGiftSender.sendGift: the room's owner among the
 * seated users): it lists the gifts the stand-in serves for the room and the viewer's balance, and a gift picked and
 * sent to a seated user is posted to the room's gift endpoint; the balance the answer gives is shown.
 */
@RunWith(RobolectricTestRunner::class)
class GiftBottomSheetTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn(1001)
        // The sheet skips its loads while the room's cached copies are fresh: none is for this test's room.
        AudioState.activeSessions = 0
    }

    @After
    fun tearDown() {
        RoomRun.reset()
        // The keystore stays: a late request of the room then opens the encrypted store, not the plain one.
        UserSession2.sessionPrefs = null
    }

    @Test
    fun giftButtonOpensTheSheetWhoseGiftSentToASeatedUserReachesTheRoomAndShowsTheNewBalance() {
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        val room = roomScreen.get()
        room.findViewById<View>(R.id.room_gift).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = room.supportFragmentManager.findFragmentByTag("LantaRenGiftBottomSheet") as GiftBottomSheet
        val view = sheet.requireView()
        ScreenRun.awaitUntil("the served gifts and balance") {
            "Rose" in ScreenRun.texts(view) && view.findViewById<TextView>(R.id.tvBalance).text.toString() == "1,200"
        }
        // The seated users to send to, the owner first.
        val targets = view.findViewById<RecyclerView>(R.id.rvSeatTargets)
        ScreenRun.awaitUntil("the seated users") { ScreenRun.texts(targets) == listOf("Omar", "Sara") }

        // Send with no gift picked: a hint, nothing sent.
        view.findViewById<TextView>(R.id.btnSend).performClick()
        assertEquals(room.getString(R.string.voice_gift_not_selected), ShadowToast.getTextOfLatestToast())
        assertTrue(backend.received.none { it.method == "POST" })

        val gifts = view.findViewById<RecyclerView>(R.id.rvGifts)
        gifts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        targets.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        view.findViewById<TextView>(R.id.btnSend).performClick()
        ScreenRun.awaitUntil("the sent gift's balance") { view.findViewById<TextView>(R.id.tvBalance).text.toString() == "1,150" }
        val send = backend.received.single { it.method == "POST" }
        assertEquals("/api/v1/voice/rooms/501/gifts/send?user_id=1001", send.target)
        assertEquals("Bearer tok-1001", send.headers["authorization"])
        assertTrue(send.body, send.body.contains("\"gift_id\":41") && send.body.contains("\"target_user_id\":3003"))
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
