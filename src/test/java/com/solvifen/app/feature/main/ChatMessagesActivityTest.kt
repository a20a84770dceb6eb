/*
 * Drives the one-to-one chat screen under Robolectric against a shared local HTTP backend that
 * ChatTestBackend starts once per class and signs user 1001 into before each test. Each test
 * builds the screen's intent from a peer id and name, starts the screen, then polls with
 * awaitUntil until the backend's recorded requests or the shown rows reach the expected state. The
 * recorded request list is the main evidence: tests check the method, target, query string and
 * JSON body of page loads, read marks, sends and deletes. The peer id picks which served answers
 * apply, so 2002, 2003, 2004 and 2005 each lead to a different case.
 */
package com.solvifen.app.feature.main

import android.widget.TextView
import app.chat2.ChatTestBackend
import app.chat2.ChatTestBackend.awaitUntil
import app.chat2.ChatTestBackend.backend
import app.chat2.ChatTestBackend.texts
import com.solvifen.app.R
import com.solvifen.app.core.chatdb.ChatDatabase
import kotlinx.coroutines.runBlocking
import app.chat.message.TextMessage
import app.chat.message.TextMessageViewHolder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import app.lantaren.chat.MessageStatus
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A one-to-one chat opened with its starter's extras: the peer's name and served messages, read on opening, and a typed message sent. */
@RunWith(RobolectricTestRunner::class)
class ChatMessagesActivityTest {
    /**
     * Signs user 1001 in before each test; the user_id=1001 and the bearer token checked in the
     * requests below depend on this session.
     */
    @Before fun setUp() = ChatTestBackend.signIn()

    /**
     * Signs out after each test so no session carries into the next one, while the backend stays
     * up for the whole class.
     */
    @After fun tearDown() = ChatTestBackend.signOut()

    @Test
    fun showsThePeersMessagesAndSendsATypedOne() {
        // Builds the intent through the screen's own factory, so the extras are the ones its
        // starter passes; the last argument is null in every test here.
        val intent = ChatMessagesActivity.createIntent(RuntimeEnvironment.getApplication(), 2002, "Mila Rose", null)
        val activity = ChatTestBackend.startChat(intent)
        assertEquals("Mila Rose", activity.findViewById<TextView>(R.id.chat_peer_name).text.toString())
        // The page loads asynchronously, so the test polls the recycler's visible texts instead of
        // asserting right after the start.
        awaitUntil("the served message") { "See you at eight" in texts(activity.messageRecycler) }
        // first rather than single: later steps add more requests with this prefix, and the page
        // GET is the earliest of them.
        val request = backend.received.first { it.target.startsWith("/api/v1/chat/c2c/2002/messages?") }
        // Pins the exact first-page query: the session's user id and a page size of 50, with no
        // before_message_id.
        assertEquals("/api/v1/chat/c2c/2002/messages?user_id=1001&limit=50", request.target)
        assertEquals("Bearer chat-token-1001", request.headers["authorization"])
        // The read mark is a separate POST after loading, and its target carries only the user id.
        awaitUntil("the chat marked read") { backend.received.any { it.method == "POST" && it.target == "/api/v1/chat/c2c/2002/read?user_id=1001" } }

        // The leading and trailing spaces check trimming: the sent body must hold the words
        // without them.
        activity.etInput.setText("  On my way ")
        activity.btnSend.performClick()
        // The input is cleared at once on click, before the backend has seen the POST.
        assertEquals("", activity.etInput.text.toString())
        // The page GET shares this prefix, so the method check is what picks out sends.
        val isSend = { r: stub.backend.StubBackend.Received -> r.method == "POST" && r.target.startsWith("/api/v1/chat/c2c/2002/messages?") }
        awaitUntil("the sent message") { backend.received.any(isSend) }
        // single fails if one click produced more than one send POST.
        val sent = backend.received.single(isSend)
        assertEquals("/api/v1/chat/c2c/2002/messages?user_id=1001", sent.target)
        assertEquals("On my way", JSONObject(sent.body).getString("text"))
        awaitUntil("the sent row") { "On my way" in texts(activity.messageRecycler) }
        // Id 502 is not in the served page, so this waits until the message list holds the message
        // under the id the server's copy carries.
        awaitUntil("the server's copy of the sent message") { activity.messages.any { it.id == 502L } }
        // One page request: the page's redraw does not fetch it again.
        assertEquals(1, backend.received.count { it.method == "GET" && it.target.startsWith("/api/v1/chat/c2c/2002/messages?") })
    }

    /**
     * With no served answers for this peer, both the page load and the send fail; the sent row
     * must stay in the list marked FAILED, keep its text, and a toast must report the failure.
     */
    @Test
    fun aRefusedSendShowsTheRowFailedAndSaysSo() {
        // No answers for peer 2003: the stand-in refuses the page and the send.
        val intent = ChatMessagesActivity.createIntent(RuntimeEnvironment.getApplication(), 2003, "Omar Vale", null)
        val activity = ChatTestBackend.startChat(intent)
        // Waiting for the error view means the page load has ended, so the single() below sees
        // only the sent row.
        awaitUntil("the error state") { activity.errorView.visibility == android.view.View.VISIBLE }
        activity.etInput.setText("Hello?")
        activity.btnSend.performClick()
        awaitUntil("the refused send's row") { activity.messages.any { it is TextMessage && it.status == MessageStatus.FAILED } }
        // The failed page added no rows, so the refused send's row is the only message.
        assertEquals("Hello?", (activity.messages.single() as TextMessage).text)
        val refused = activity.getString(R.string.c2c_message_send_failed)
        awaitUntil("the refused send's toast") { ShadowToast.getTextOfLatestToast() == refused }
        // The send did reach the backend: the failure is its refusal, not a request that was never
        // made.
        assertTrue(backend.received.any { it.method == "POST" && it.target == "/api/v1/chat/c2c/2003/messages?user_id=1001" })
    }

    /**
     * A refused send is also queued in the local chat database's outbox, with the same createdAt
     * as the row on screen.
     */
    @Test
    fun aRefusedSendKeepsItsTimeInTheOutbox() {
        val intent = ChatMessagesActivity.createIntent(RuntimeEnvironment.getApplication(), 2003, "Omar Vale", null)
        val activity = ChatTestBackend.startChat(intent)
        awaitUntil("the error state") { activity.errorView.visibility == android.view.View.VISIBLE }
        activity.etInput.setText("Still there?")
        activity.btnSend.performClick()
        awaitUntil("the refused send's row") { activity.messages.any { it is TextMessage && it.status == MessageStatus.FAILED } }
        // Reads the outbox for peer 2003 anew on each call, blocking the test thread on the
        // suspend load; single fails if the text was queued twice or not at all.
        val queued = { runBlocking { ChatDatabase.getDatabase(activity).chatCleaner().loadOutbox(2003) }.single { it.text == "Still there?" } }
        // Polls until the queued row's status is 1, the value the wait's label ties to a failed
        // send.
        awaitUntil("the queued row marked failed") { queued().status == 1 }
        assertEquals(activity.messages.single().createdAt, queued().createdAt)
    }

    @Test
    fun aRowsLongPressMenuCopiesItsText() {
        val intent = ChatMessagesActivity.createIntent(RuntimeEnvironment.getApplication(), 2002, "Mila Rose", null)
        val activity = ChatTestBackend.startChat(intent)
        awaitUntil("the served message") { "See you at eight" in texts(activity.messageRecycler) }
        val list = activity.messageRecycler
        // Maps the attached children to their view holders and keeps the text rows; single asserts
        // that the page shows exactly one text message.
        val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<TextMessageViewHolder>().single()
        // The long press lands on the holder's statusRow, and performLongClick returns true only
        // when a listener handled it.
        assertTrue(row.statusRow.performLongClick())

        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(activity.getString(R.string.action_copy), menu.menu.getItem(0).title.toString())
        // The Robolectric shadow exposes the menu's click listener, so the item is chosen without
        // touching the popup's views.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("See you at eight", clipboard.primaryClip?.getItemAt(0)?.text.toString())
    }

    @Test
    fun copyingALongWordCopiesItAsSentWithoutItsLineBreaks() {
        val intent = ChatMessagesActivity.createIntent(RuntimeEnvironment.getApplication(), 2005, "Leo Hart", null)
        val activity = ChatTestBackend.startChat(intent)
        // Matched by prefix, because the row's shown text can differ from the sent text, as the
        // clipboard check below shows.
        awaitUntil("the served message") { texts(activity.messageRecycler).any { it.startsWith("Try super") } }
        val list = activity.messageRecycler
        val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<TextMessageViewHolder>().single()
        assertTrue(row.statusRow.performLongClick())
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        // The clipboard must hold the text as it was sent, without the breaks the row's display
        // adds.
        assertEquals("Try supercalifragilisticexpialidocious", clipboard.primaryClip?.getItemAt(0)?.text.toString())
    }

    @Test
    fun aRowsMenuDeletesItForMeAndForEveryoneAndReportsIt() {
        val intent = ChatMessagesActivity.createIntent(RuntimeEnvironment.getApplication(), 2002, "Mila Rose", null)
        val activity = ChatTestBackend.startChat(intent)
        // Counts page GETs: the first load gives 1 and each delete adds one, so the count is 3
        // after both deletes.
        val pages = { backend.received.count { it.method == "GET" && it.target.startsWith("/api/v1/chat/c2c/2002/messages?") } }
        // Waits for the served row on every call, since a delete reloads the page, and checks that
        // the menu has exactly these four labels in this order before choosing by index.
        val chooseOnRowsMenu = { index: Int ->
            awaitUntil("the served message") { "See you at eight" in texts(activity.messageRecycler) }
            val list = activity.messageRecycler
            val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<TextMessageViewHolder>().single()
            assertTrue(row.statusRow.performLongClick())
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            val labels = listOf(R.string.action_copy, R.string.chat_delete_for_me, R.string.chat_delete_for_everyone, R.string.chat_report)
            assertEquals(labels.map { activity.getString(it) }, (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(index))
        }
        // Deletes go to the message's own path under id 501, and the scope travels only in the
        // body.
        val deletes = { backend.received.filter { it.method == "POST" && it.target == "/api/v1/chat/c2c/2002/messages/501/delete?user_id=1001" } }

        chooseOnRowsMenu(1)
        // Both counts are awaited together, because the delete alone does not prove that the list
        // was reloaded.
        awaitUntil("the delete for me and the reload") { deletes().size == 1 && pages() == 2 }
        assertEquals("me", JSONObject(deletes()[0].body).getString("scope"))
        chooseOnRowsMenu(2)
        awaitUntil("the delete for everyone and the reload") { deletes().size == 2 && pages() == 3 }
        assertEquals("everyone", JSONObject(deletes()[1].body).getString("scope"))

        chooseOnRowsMenu(3)
        // Runs pending main-thread work so the sheet's fragment transaction commits before the
        // lookup by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // checkNotNull fails the test if no fragment with this tag was shown; the details are read
        // from its arguments bundle.
        val sheet = checkNotNull(activity.supportFragmentManager.findFragmentByTag("ReportBottomSheet")).requireArguments()
        assertEquals("c2c_message", sheet.getString("report_target_kind"))
        assertEquals(2002, sheet.getInt("report_target_user_id"))
        assertEquals(501L, sheet.getLong("report_c2c_message_id"))
        assertEquals("See you at eight", sheet.getString("report_c2c_message_preview"))
    }

    @Test
    fun scrollingUpToTheTopAsksForTheOlderMessages() {
        val intent = ChatMessagesActivity.createIntent(RuntimeEnvironment.getApplication(), 2004, "Lina Park", null)
        val activity = ChatTestBackend.startChat(intent)
        // The served page is taller than the screen: the list opens at its newest row, and the user scrolls up to the oldest.
        awaitUntil("the served page") { activity.messages.size == 5 && activity.messageRecycler.canScrollVertically(-1) }
        // An offset far beyond the content height takes the list to its top, because the list
        // scrolls only as far as its rows reach.
        activity.messageRecycler.scrollBy(0, -10_000)
        awaitUntil("the page before the oldest row") {
            // 503 is the id of this served page's oldest row, and the older page keeps the limit
            // of 50.
            backend.received.any { it.method == "GET" && it.target == "/api/v1/chat/c2c/2004/messages?user_id=1001&limit=50&before_message_id=503" }
        }
    }

    companion object {
        /**
         * The backend starts once for the class; all tests share it and its received list.
         */
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
