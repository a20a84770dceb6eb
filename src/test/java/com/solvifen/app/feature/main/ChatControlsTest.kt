/*
 * Exercises the chat screen's controls with Robolectric at a screen height of 1600dp, so the
 * message list lays out its rows as children that the row helper can find. Each test opens a chat
 * by peer name through openChat, acts on one view, and checks the result through the chat
 * backend's request log, the intents the shadows record, the shadow dialog, menu, media player and
 * content resolver, or the texts in the list. Sign-in wraps each test, and teardown also ends any
 * call and clears the call state, so a call placed by one test does not carry into the next.
 */
package com.solvifen.app.feature.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bootstrap.C2COutboxEntity
import app.call.host.CallManager
import app.chat.GiftPickerSheet
import app.chat.message.AgencyInviteViewHolder
import app.chat.message.CpRequestViewHolder
import app.chat.message.ImageMessageViewHolder
import app.chat.message.VoiceMessageViewHolder
import app.chat2.ChatTestBackend
import app.chat2.ChatTestBackend.awaitUntil
import app.chat2.ChatTestBackend.backend
import app.chat2.ChatTestBackend.openChat
import com.solvifen.app.R
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource

/** The chat screen's controls, each used from a chat opened on the Messages tab (a tall screen shows all its rows). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ChatControlsTest {
    @Before fun setUp() = ChatTestBackend.signIn()

    @After
    fun tearDown() {
        // CallManager is an object that outlives each test, so the call is ended and its state
        // flow reset before signing out.
        CallManager.endCall(null)
        CallManager._callState.value = null
        ChatTestBackend.signOut()
    }

    /**
     * A getter, so each read filters the current log: only message posts to peer 2002 made for
     * user 1001 count.
     */
    private val sent get() = backend.received.filter { it.method == "POST" && it.target == "/api/v1/chat/c2c/2002/messages?user_id=1001" }

    /**
     * Waits until an attached row of type T exists, then returns the first such holder in child
     * order; rows scrolled off screen are not children and are never found, which is why the
     * screen is tall.
     */
    private inline fun <reified T : RecyclerView.ViewHolder> row(chat: ChatMessagesActivity): T {
        awaitUntil("a ${T::class.simpleName}") {
            val list = chat.messageRecycler
            (0 until list.childCount).any { list.getChildViewHolder(list.getChildAt(it)) is T }
        }
        // The list is read again after the wait rather than taken from inside the lambda.
        val list = chat.messageRecycler
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<T>().first()
    }

    @Test
    fun holdingToTalkRecordsAndSendsAVoiceMessage() {
        // RECORD_AUDIO is granted before the hold, so starting a recording does not stop at the
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO")
        val chat = openChat("Mila Rose")
        chat.btnMic.performClick()
        val now = SystemClock.uptimeMillis()
        // Down and up share the down time now, and the up event is stamped now plus 3000 ms to
        // match the 3 seconds the looper is advanced in between.
        chat.holdToTalk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        awaitUntil("the recording") { chat.voiceRecorder != null }
        // What the device's recorder writes into the recording's file.
        chat.voiceFile!!.writeBytes(ByteArray(2048))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        chat.holdToTalk.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, 10f, 10f, 0))
        awaitUntil("the sent voice message") { sent.isNotEmpty() }
        // A voice send posts message_type 3; the photo test below expects 2.
        assertEquals(3, JSONObject(sent[0].body).getInt("message_type"))
    }

    @Test
    fun aPhotoPickedFromTheMediaPanelIsUploadedAndSent() {
        val chat = openChat("Mila Rose")
        val photo = File(chat.cacheDir, "picked.png")
        // A real 40 by 30 PNG is written so the picked file can be decoded and uploaded.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        chat.btnMedia.performClick()
        chat.findViewById<View>(R.id.chat_media_photo).performClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        // The picker's own intent is answered with RESULT_OK and a file Uri, as it would be after
        // the user picked the photo.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        awaitUntil("the sent photo") { sent.isNotEmpty() }
        // The upload must have happened, and the address it returns becomes metadata.image in the
        // sent message.
        assertEquals(true, backend.received.any { it.method == "POST" && it.target == "/api/v1/uploads?user_id=1001&type=image" })
        val message = JSONObject(sent[0].body)
        assertEquals(2, message.getInt("message_type"))
        assertEquals("https://media.example/c2c/1001/upload-1", message.getJSONObject("metadata").getString("image"))
    }

    @Test
    fun theGiftButtonSendsAGiftToThePeer() {
        val chat = openChat("Mila Rose")
        chat.findViewById<View>(R.id.chat_gift_button).performClick()
        // The sheet is looked up by its tag until it has been added, then cast; the cast fails if
        // a fragment of another type holds that tag.
        awaitUntil("the gift picker") { chat.supportFragmentManager.findFragmentByTag("GiftPickerBottomSheet") != null }
        val sheet = chat.supportFragmentManager.findFragmentByTag("GiftPickerBottomSheet") as GiftPickerSheet
        // The send button is tapped only after the one served gift is listed, and the chat's gift
        // post must carry gift_id 5.
        awaitUntil("the served gift") { sheet.view?.findViewById<RecyclerView>(R.id.giftsRecycler)?.adapter?.itemCount == 1 }
        sheet.requireView().findViewById<View>(R.id.btnSendGift).performClick()
        awaitUntil("the chat's gift") {
            backend.received.any { it.method == "POST" && it.target.startsWith("/api/v1/chat/c2c/2002/gifts/send") && it.body.contains("\"gift_id\":5") }
        }
    }

    @Test
    fun aCpRequestRowIsAccepted() {
        val chat = openChat("Lina Park")
        row<CpRequestViewHolder>(chat).acceptButton.performClick()
        awaitUntil("the answer") { backend.received.any { it.method == "POST" && it.target == "/api/v1/cp/requests/41/respond" } }
        // last takes the newest answer to request 41, and accept is true because the accept button
        // was used.
        assertEquals(true, JSONObject(backend.received.last { it.target == "/api/v1/cp/requests/41/respond" }.body).getBoolean("accept"))
    }

    @Test
    fun anAgencyInviteRowIsDeclined() {
        val chat = openChat("Lina Park")
        row<AgencyInviteViewHolder>(chat).rejectButton.performClick()
        awaitUntil("the answer") { backend.received.any { it.method == "POST" && it.target == "/api/v1/host-center/invites/61/respond" } }
        // accept is false here, which tells the reject button apart from the accept path tested
        // above.
        assertEquals(false, JSONObject(backend.received.last { it.target == "/api/v1/host-center/invites/61/respond" }.body).getBoolean("accept"))
    }

    @Test
    fun aRowsAvatarOpensThatUsersHome() {
        val chat = openChat("Lina Park")
        row<VoiceMessageViewHolder>(chat).avatarView.performClick()
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(UserHomeActivity::class.java.name, started.component?.className)
        // The avatar on this row of Lina Park's chat belongs to user 2004, so that id is sent as
        // extra_user_id.
        assertEquals(2004, started.getIntExtra("extra_user_id", 0))
    }

    @Test
    fun aVoiceRowPlaysWhenTapped() {
        // Registering media info for the voice address gives ShadowMediaPlayer a 4000 ms clip for
        // that source; without it, the shadow player has no data for the address the row plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/voice/503.m4a"), ShadowMediaPlayer.MediaInfo(4000, 0))
        val chat = openChat("Lina Park")
        row<VoiceMessageViewHolder>(chat).bubble.performClick()
        // playingId 503 ties the playing player to that row's message.
        awaitUntil("the playing row") { chat.mediaPlayer?.isPlaying == true && chat.chatAdapter.playingId == 503L }
    }

    @Test
    fun aBurnPhotoOpensInItsViewer() {
        val chat = openChat("Lina Park")
        row<ImageMessageViewHolder>(chat).bubble.performClick()
        // Tapping a burn photo first posts to its burn/open endpoint. The viewer is read only
        // after an activity start has been recorded, and it must get the opened address and an
        // 8-second duration.
        awaitUntil("the opened photo") { backend.received.any { it.target == "/api/v1/chat/c2c/2004/messages/504/burn/open?user_id=1001" } }
        awaitUntil("the viewer") { shadowOf(chat).peekNextStartedActivity() != null }
        val viewer = shadowOf(chat).nextStartedActivity
        assertEquals(BurnPhotoPreviewActivity::class.java.name, viewer.component?.className)
        assertEquals("https://media.example/p/504-open.jpg", viewer.getStringExtra(BurnPhotoPreviewActivity.EXTRA_SRC))
        assertEquals(8, viewer.getIntExtra(BurnPhotoPreviewActivity.EXTRA_DURATION_SECONDS, 0))
    }

    @Test
    fun aPhotoOpensInTheImagePreview() {
        val chat = openChat("Lina Park")
        // Waits for image rows; the last one in child order is the plain photo, whose tap opens
        // the image preview rather than the burn viewer.
        row<ImageMessageViewHolder>(chat)
        val list = chat.messageRecycler
        (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<ImageMessageViewHolder>().last().bubble.performClick()
        val preview = shadowOf(chat).nextStartedActivity
        assertEquals("https://media.example/p/507.jpg", preview.getStringExtra(ImagePreviewActivity.EXTRA_SRC))
        // The recorded intent is used to build the preview itself, so the test checks that the
        // preview reads EXTRA_SRC into imageUrl and finishes on close.
        val screen = Robolectric.buildActivity(ImagePreviewActivity::class.java, preview).setup().get()
        assertEquals("https://media.example/p/507.jpg", screen.imageUrl)
        screen.findViewById<View>(R.id.close_button).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPhotosMenuSavesItToTheGallery() {
        val chat = openChat("Lina Park")
        // A lambda, so every call collects the image holders currently attached.
        val photos = { (0 until chat.messageRecycler.childCount).map { chat.messageRecycler.getChildViewHolder(chat.messageRecycler.getChildAt(it)) }.filterIsInstance<ImageMessageViewHolder>() }
        awaitUntil("the served photos") { photos().size == 2 }
        // A photo from the peer, at an address the stand-in serves.
        val url = "http://127.0.0.1:${URI(System.getProperty("api_base_url")).port}/media/p/520"
        val frame = """{"type":"c2c.message","peer_user_id":2004,"message":{"message_id":520,"conversation_id":9,"from_user_id":2004,""" +
            """"message_type":2,"text":"Photo","metadata":{"image":"$url"},"created_at":1765790100000,"is_self":false}}"""
        // awaitUntil repeats the send until it returns true, which also covers a socket that is
        // still connecting.
        awaitUntil("the chat socket") { backend.send("/ws/chat", frame) }
        awaitUntil("the new photo") { photos().size == 3 }
        assertTrue(photos().last().bubble.performLongClick())
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // single fails unless exactly one menu item has the save title.
        val save = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == chat.getString(R.string.chat_save_image) }
        // The listener is called directly, as a tap on the shown menu item would call it.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(save)
        awaitUntil("the photo's download") { backend.received.any { it.method == "GET" && it.target == "/media/p/520" } }
        val gallery = shadowOf(chat.contentResolver)
        // The wait ends when an update sets IS_PENDING to 0, the MediaStore step that publishes a
        // pending entry once its bytes are written.
        awaitUntil("the photo in the gallery") { gallery.updateStatements.any { it.contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING) == 0 } }
        // Exactly one insert into the external images collection must have been made.
        val entry = gallery.insertStatements.single { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }.contentValues
        assertTrue(entry.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("IMG_"))
    }

    @Test
    fun aMessageLeftPendingIsSentWhenTheChatOpens() {
        val db = ChatDatabase.getDatabase(RuntimeEnvironment.getApplication())
        val oneMinuteAgo = System.currentTimeMillis() - 60_000
        // The entry is saved straight into the chat database with a time a minute in the past, so
        // the test passes only if opening the chat sends it.
        runBlocking { db.chatCleaner().save(C2COutboxEntity(-7L, 2002, 1, "Are you there?", null, "c2c-pending-7", 0, oneMinuteAgo, 0)) }
        openChat("Mila Rose")
        awaitUntil("the resent message") { sent.any { JSONObject(it.body).getString("text") == "Are you there?" } }
    }

    @Test
    fun theOpenChatIsFetchedAgainWhileItShows() {
        openChat("Mila Rose")
        val pages = { backend.received.count { it.method == "GET" && it.target.startsWith("/api/v1/chat/c2c/2002/messages?") } }
        // The first page is awaited before the clock moves, so a second page GET can only come
        // from the refetch during the 4 seconds.
        awaitUntil("the first page") { pages() == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        awaitUntil("the refetch") { pages() == 2 }
    }

    @Test
    fun aMessageGoneFromTheServerLeavesTheOpenChatOnTheRefetch() {
        // Messages 500, 502 and 503 are served only while the chat opens; the refetch is then
        // served without 502.
        val chat = servingPeerMessages(500, 502, 503) {
            openChat("Mila Rose").also { awaitUntil("the served notes") { "Note 502" in ChatTestBackend.texts(it.messageRecycler) } }
        }
        servingPeerMessages(500, 503) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            awaitUntil("note 502 gone") { "Note 502" !in ChatTestBackend.texts(chat.messageRecycler) }
        }
        // Note 503 still showing means the refetch removes only the message the server no longer
        // returns.
        assertTrue("Note 503" in ChatTestBackend.texts(chat.messageRecycler))
    }

    /** Has the stand-in answer Mila Rose's messages page with notes [ids] while [block] runs, then as before. */
    private fun <T> servingPeerMessages(vararg ids: Long, block: () -> T): T {
        // The JSON that the backend serves for this page sits in the test resources under
        // backend/chat and is rewritten in place.
        val file = File(File(checkNotNull(javaClass.getResource("/backend/chat")).toURI()), "GET/api/v1/chat/c2c/2002/messages.json")
        val before = file.readText()
        // Each id becomes a peer text message reading Note and the id, with created_at raised by
        // the id, so the notes sort in id order.
        file.writeText(ids.joinToString(",", """{"peer_user_id":2002,"items":[""", "]}") {
            """{"message_id":$it,"conversation_id":7,"room_id":null,"from_user_id":2002,"message_type":1,"custom_type":null,""" +
                """"text":"Note $it","metadata":null,"created_at":${1765790000000 + it},"is_self":false}"""
        })
        // finally puts the earlier JSON back even when block throws, so later tests get the
        // original page.
        try {
            return block()
        } finally {
            file.writeText(before)
        }
    }

    @Test
    fun theHeaderCallButtonRingsThePeer() {
        val chat = openChat("Mila Rose")
        chat.callButton.performClick()
        awaitUntil("the call") { backend.received.any { it.method == "POST" && it.target == "/api/v1/calls?user_id=1001" } }
        // The preflight body must name peer 2002 as callee; first fails if no preflight was sent.
        assertEquals(2002, JSONObject(backend.received.first { it.target == "/api/v1/calls/preflight?user_id=1001" }.body).getInt("callee_user_id"))
        // The call screen's start is read from the application's shadow and only peeked, so it
        // stays recorded.
        awaitUntil("the call screen") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className == CallActivity::class.java.name }
    }

    @Test
    fun aMessageFromTheSocketShowsInTheOpenChat() {
        val chat = openChat("Lina Park")
        // c2cFrame builds a socket frame from peer 2004 for message 510, and the send is repeated
        // until it returns true.
        awaitUntil("the chat socket") { backend.send("/ws/chat", ChatTestBackend.c2cFrame(2004, 510, "Running late")) }
        awaitUntil("the live message") { "Running late" in ChatTestBackend.texts(chat.messageRecycler) }
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
