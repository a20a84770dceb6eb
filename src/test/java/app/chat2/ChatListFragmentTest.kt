package app.chat2

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatTestBackend.awaitUntil
import app.chat2.ChatTestBackend.backend
import app.chat2.ChatTestBackend.texts
import com.google.android.material.tabs.TabLayout
import com.solvifen.app.R
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.ui.MainActivity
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
import org.robolectric.Shadows.shadowOf

/** The Messages tab, opened as MainActivity's chat-tab extra opens it: the served conversations, and a row opening that chat. */
@RunWith(RobolectricTestRunner::class)
class ChatListFragmentTest {
    @Before fun setUp() = ChatTestBackend.signIn()

    @After fun tearDown() = ChatTestBackend.signOut()

    @Test
    fun showsTheServedConversationAndOpensItsChat() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_OPEN_CHAT_TAB_ONCE, true)
        val screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = screen.get()
        awaitUntil("the served conversation") { "Mila Rose" in texts(main.window.decorView) }
        val request = backend.received.first { it.target.startsWith("/api/v1/chat/conversations?") }
        assertEquals("/api/v1/chat/conversations?user_id=1001", request.target)
        awaitUntil("the served preview") { "See you at eight" in texts(main.window.decorView) }

        val list = main.findViewById<RecyclerView>(R.id.recycler_conversations)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Mila Rose" in texts(it) }.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ChatMessagesActivity::class.java.name, started.component?.className)
        assertEquals(2002, started.getIntExtra(ChatMessagesActivity.EXTRA_PEER_USER_ID, 0))
        screen.pause().stop()
    }

    @Test
    fun callsTabShowsTheServedCallHistory() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_OPEN_CHAT_TAB_ONCE, true)
        val screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = screen.get()
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        awaitUntil("the served call") { "Omar Vale" in texts(main.findViewById(R.id.recycler_call_history)) }
        assertTrue(backend.received.any { it.target == "/api/v1/calls/history?user_id=1001&limit=50" })
        // Accepted at +10 s and ended at +135 s: connected for 2:05.
        assertTrue(texts(main.findViewById(R.id.recycler_call_history)).any { it.endsWith(" · 2:05") })
        screen.pause().stop()
    }

    @Test
    fun theSayHiPopupShowsWhenTheServerOffersIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_OPEN_CHAT_TAB_ONCE, true)
        val screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        fun shown(fm: androidx.fragment.app.FragmentManager): Boolean =
            fm.findFragmentByTag("random_greeting_sayhi") != null || fm.fragments.any { shown(it.childFragmentManager) }
        awaitUntil("the say-hi popup") { shown(screen.get().supportFragmentManager) }
        assertTrue(backend.received.any { it.target == "/api/v1/random-greeting/config?user_id=1001" })
        screen.pause().stop()
    }

    @Test
    fun aMessageFromTheSocketUpdatesTheConversationAndTheBadge() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_OPEN_CHAT_TAB_ONCE, true)
        val screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = screen.get()
        awaitUntil("the served conversation") { "See you at eight" in texts(main.window.decorView) }
        val list = main.findViewById<RecyclerView>(R.id.recycler_conversations)
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.first { "Lina Park" in texts(it) } }
        val unread = { texts(row()).firstNotNullOfOrNull { it.toIntOrNull() } ?: 0 }
        val badge = { main.findViewById<com.solvifen.app.ui.MainTabBar>(R.id.bottomNavigation).getBadge(R.id.itemMessage)?.number ?: 0 }
        val (unreadBefore, badgeBefore) = unread() to badge()
        awaitUntil("the chat socket") { backend.send("/ws/chat", ChatTestBackend.c2cFrame(2004, 509, "Are you free tonight?")) }
        awaitUntil("the live message") { "Are you free tonight?" in texts(row()) }
        awaitUntil("the row's and the tab's unread counts") { unread() > unreadBefore && badge() > badgeBefore }
        screen.pause().stop()
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
