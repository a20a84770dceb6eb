package app.chat2

import android.content.Intent
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
import com.solvifen.app.ui.MainActivity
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
import stub.backend.StubBackend

/**
 * The main screen's Discover tab: the moments feed's discover page with the posts the stand-in served, the unread
 * notices count on the notices button, a like sent, and a pull on the page that loads it again.
 */
@RunWith(RobolectricTestRunner::class)
class FeedFragmentTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun discoverTabShowsTheServedPostsAndSendsALike() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val main = mainScreen.get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.itemOE
        awaitUntil("the discover page's posts") { "Sunset over the bay" in texts(main.window.decorView) }

        val feed = main.supportFragmentManager.findFragmentByTag("tab_discover")
        assertTrue(feed is FeedFragment && feed.isVisible)
        assertTrue("Omar" in texts(main.window.decorView))
        val request = backend.received.first { it.target.startsWith("/api/v1/dynamic/discover?") }
        assertEquals("/api/v1/dynamic/discover?viewer_user_id=1001&page=1&limit=20", request.target)
        assertEquals("Bearer tok-1001", request.headers["authorization"])
        awaitUntil("the unread notices badge") { main.findViewById<android.widget.TextView>(R.id.tvNoticeBadge).isShown }
        assertEquals("3", main.findViewById<android.widget.TextView>(R.id.tvNoticeBadge).text.toString())

        // A post's like button sends the like, and the row's count follows (3 served, 4 after the like).
        val likeCount = main.findViewById<android.widget.TextView>(R.id.likeCountView)
        assertEquals("3", likeCount.text.toString())
        val likeButton = main.findViewById<View>(R.id.likeButton)
        likeButton.performClick()
        awaitUntil("the liked count") { main.findViewById<android.widget.TextView>(R.id.likeCountView).text.toString() == "4" }
        awaitUntil("the like") { backend.received.any { it.target.startsWith("/api/v1/dynamic/posts/61/like?") } }
        val like = backend.received.single { it.target.startsWith("/api/v1/dynamic/posts/61/like?") }
        assertEquals("POST", like.method)
        assertTrue(like.body, JSONObject(like.body).getBoolean("is_like"))
        // Leaving the home screen closes its realtime socket.
        mainScreen.pause().stop()
    }

    @Test
    fun pullingTheDiscoverPageDownLoadsItAgain() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val main = mainScreen.get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.itemOE
        awaitUntil("the discover page's posts") { "Sunset over the bay" in texts(main.window.decorView) }
        val firstPages = { backend.received.count { it.target.startsWith("/api/v1/dynamic/discover?") && "page=1&" in it.target } }
        assertEquals(1, firstPages())
        val discover = (main.supportFragmentManager.findFragmentByTag("tab_discover") as FeedFragment).stateOf(TabType.DISCOVER)
        ScreenRun.pullDown(discover.holder!!.pullRefreshLayout)
        awaitUntil("the discover page's first page again") { firstPages() == 2 }
        mainScreen.pause().stop()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("moments")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
