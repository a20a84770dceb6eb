/*
 * Drives UserHomeActivity for other users against a class-wide StubBackend, listening on the port
 * from the api_base_url system property. The session is signed in as user 1001 with token
 * tok-1001. Each test opens a home with newIntent and waits with its own awaitUntil until texts
 * shows the served name. It then clicks a button or a ⋮ menu entry and checks the request the
 * backend received and the home's flags. User 2002 is served as not followed and not a friend;
 * user 2003 is served as followed and a friend. Homes started through open are kept in opened so
 * tearDown ends them, and the session and caches are reset around every test.
 */
package com.solvifen.app.feature.profile.userhome

import app.errors2.CacheStore
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.badge.ProfileRepository
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AuthUserDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend
import app.call.host.CallManager
import com.solvifen.app.feature.call.CallActivity

/**
 * Another user's home page, opened as ObjectPool and ActionDispatcher2 open it: its follow, add-friend, chat and room
 * buttons, the CP block, and the ⋮ menu's block, unfollow and remove-friend entries.
 */
@RunWith(RobolectricTestRunner::class)
class UserHomeActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** The homes [open] starts; [tearDown] ends them, so none draws into the next test's start. */
    private val opened = mutableListOf<ActivityController<UserHomeActivity>>()

    @Before
    fun setUp() {
        backend.received.clear()
        // sessionPrefs is dropped first, so the sign-in below starts with no stored session.
        UserSession2.sessionPrefs = null
        ProfileRepository.clear()
        CacheStore.entries.clear()
        // runBlocking because signIn suspends. The token given here is the Bearer header asserted
        // later.
        runBlocking {
            TestSession.signIn(context, AuthUserDto(1001, "Nia Vale", "tok-1001", 1, 0, 0, 0.0, 0, 1, 1, ""))
        }
    }

    @After
    fun tearDown() {
        // Ends every home that open started, so none keeps drawing or requesting into the next
        // test. Homes built directly are ended inside their own test.
        opened.forEach { it.pause().stop().destroy() }
        UserSession2.sessionPrefs = null
        ProfileRepository.clear()
        CacheStore.entries.clear()
    }

    @Test
    fun showsTheServedUserAndFollowsThem() {
        val screen = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(context, 2002)).setup()
        val home = screen.get()
        awaitUntil("the user's profile") { "Tomas Reed" in texts(home.window.decorView) }
        // first rather than single, since the profile may be requested more than once; the query
        // string follows the id.
        val load = backend.received.first { it.target.startsWith("/api/v1/profile/2002?") }
        assertEquals("GET", load.method)
        assertEquals("Bearer tok-1001", load.headers["authorization"])

        // Clicking tabContainer sends the follow, and isFollowing turns true once the follow is
        // answered.
        home.binding.tabContainer.performClick()
        awaitUntil("the follow request") { home.isFollowing }
        val follow = backend.received.single { it.target.startsWith("/api/v1/profile/2002/follow") }
        assertEquals("POST", follow.method)
        // The follow is a POST with viewer 1001 passed as a query parameter.
        assertEquals("/api/v1/profile/2002/follow?viewer_user_id=1001", follow.target)
        screen.pause().stop().destroy()
    }

    @Test
    fun theCallButtonRingsTheUser() {
        val screen = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(context, 2002)).setup()
        val home = screen.get()
        awaitUntil("the user's profile") { "Tomas Reed" in texts(home.window.decorView) }
        // Clicking sectionState sends a preflight naming callee 2002 and then a POST that creates
        // the call.
        home.binding.sectionState.performClick()
        awaitUntil("the call") { backend.received.any { it.method == "POST" && it.target == "/api/v1/calls?user_id=1001" } }
        val preflight = backend.received.single { it.target == "/api/v1/calls/preflight?user_id=1001" }
        assertEquals(2002, org.json.JSONObject(preflight.body).getInt("callee_user_id"))
        // The call screen is started from the application context, so it is read from the
        // Application's shadow and not the home's.
        assertEquals(CallActivity::class.java.name, shadowOf(context as android.app.Application).nextStartedActivity?.component?.className)
        // CallManager state is global. Ending the call and setting _callState to null keeps an
        // active call from reaching later tests.
        CallManager.endCall(null)
        CallManager._callState.value = null
        screen.pause().stop().destroy()
    }

    /** [userId]'s home, once the served profile shows [name]. */
    private fun open(userId: Int, name: String): UserHomeActivity {
        // also(opened::add) registers the controller before the wait, so tearDown ends it even if
        // the wait times out.
        val home = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(context, userId)).setup().also(opened::add).get()
        awaitUntil("the user's profile") { name in texts(home.window.decorView) }
        return home
    }

    /** The ⋮ menu's entry [id], after the menu button opens it. */
    private fun menuEntry(home: UserHomeActivity, id: Int): View {
        // Clicking tabTitleView opens the ⋮ menu as a popup window, and entries are looked up in
        // the latest popup's content view.
        home.binding.tabTitleView.performClick()
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(id)
    }

    @Test
    fun addFriendSendsTheRequestAndWaitsForTheAnswer() {
        val home = open(2002, "Tomas Reed")
        home.binding.footerLayout.performClick()
        awaitUntil("the friend request") { backend.received.any { it.target.contains("/friend-request") } }
        assertEquals("/api/v1/profile/2002/friend-request?viewer_user_id=1001", backend.received.single { it.target.contains("/friend-request") }.target)
        // The pending state shows as a disabled footerLayout at alpha 0.4.
        awaitUntil("the pending button") { !home.binding.footerLayout.isEnabled && home.binding.footerLayout.alpha == 0.4f }
    }

    @Test
    fun blockFromTheMenuAsksFirst() {
        val home = open(2002, "Tomas Reed")
        menuEntry(home, R.id.tv_menu_title).performClick()
        // Choosing block only asks. No block request goes out until the consent is confirmed.
        assertTrue(backend.received.none { it.target.contains("/block") })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.consentConfirm).performClick()
        // Waits for both the flag and the request, since either may come first.
        awaitUntil("the block") { home.isBlocked && backend.received.any { it.target.contains("/block") } }
        assertEquals("/api/v1/profile/2002/block?viewer_user_id=1001", backend.received.single { it.target.contains("/block") }.target)
    }

    @Test
    fun unfollowFromTheMenuShowsTheFollowButtonAgain() {
        val home = open(2003, "Ines Park")
        // User 2003 is served as followed, so the follow button starts hidden.
        assertEquals(View.GONE, home.binding.tabContainer.visibility)
        menuEntry(home, R.id.tv_menu_refresh_api2).performClick()
        awaitUntil("the unfollow") { !home.isFollowing }
        assertEquals("/api/v1/profile/2003/follow?viewer_user_id=1001", backend.received.single { it.target.contains("/follow") }.target)
        // After the unfollow, the follow button shows again.
        assertEquals(View.VISIBLE, home.binding.tabContainer.visibility)
    }

    @Test
    fun removeFriendFromTheMenuAfterTheConfirm() {
        val home = open(2003, "Ines Park")
        menuEntry(home, R.id.tv_menu_refresh_api3).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil("the removed friend") { !home.isFriend }
        // The only DELETE the backend receives is the friend removal for 2003.
        assertEquals("/api/v1/profile/2003/friend?viewer_user_id=1001", backend.received.single { it.method == "DELETE" }.target)
        // With the friendship gone, footerLayout shows again.
        assertEquals(View.VISIBLE, home.binding.footerLayout.visibility)
    }

    @Test
    fun chatButtonOpensTheConversation() {
        val home = open(2002, "Tomas Reed")
        home.binding.actionLayout.performClick()
        // Opening the chat sends no request; the intent is started at once with the peer id.
        val chat = shadowOf(home).nextStartedActivity
        assertEquals(ChatMessagesActivity::class.java.name, chat.component?.className)
        assertEquals(2002, chat.getIntExtra("extra_peer_user_id", 0))
    }

    @Test
    fun roomPillEntersTheUsersRoom() {
        val home = open(2002, "Tomas Reed")
        val pill = home.binding.pageTwoSection.rootLayout
        // The wait needs both a visible pill and the served room name inside it.
        awaitUntil("the room pill") { pill.visibility == View.VISIBLE && "Night drums" in texts(pill) }
        pill.performClick()
        // The start comes only after a backend answer, so the test polls with peek and then takes
        // the intent.
        awaitUntil("the room") { shadowOf(home).peekNextStartedActivity() != null }
        val room = shadowOf(home).nextStartedActivity
        assertEquals(LantaRenActivity::class.java.name, room.component?.className)
        assertEquals(77, room.getIntExtra("extra_room_id", 0))
    }

    @Test
    fun cpBlockOpensTheCpPageAndThePartnersHome() {
        val home = open(2002, "Tomas Reed")
        home.binding.contentLayout.performClick()
        // contentLayout opens H5WebViewActivity. aliasText then starts a home for user 5005 from
        // the fixture.
        assertEquals(H5WebViewActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        home.binding.aliasText.performClick()
        assertEquals(5005, shadowOf(home).nextStartedActivity.getIntExtra("extra_user_id", 0))
    }

    private fun awaitUntil(what: String, done: () -> Boolean) {
        // A 10-second wall-clock limit. Reaching it fails with the name of what was awaited and
        // the latest toast's text.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            // Each round runs 50 ms of main-looper time, then sleeps 10 ms of real time so the
            // backend's answers on other threads can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Collects the text of each visible TextView, depth first. A view that is not VISIBLE drops
     * its whole subtree, so hidden text never counts.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        /**
         * Built once from the "/backend/profile" resource folder. checkNotNull fails at class
         * setup if that folder is missing from the test classpath.
         */
        private val backend = StubBackend(File(checkNotNull(UserHomeActivityTest::class.java.getResource("/backend/profile")).toURI()))

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            // Binds to the port of the api_base_url system property, so requests sent to that base
            // URL reach the stub.
            backend.start(URI(checkNotNull(System.getProperty("api_base_url"))).port)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
