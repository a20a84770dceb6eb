/*
 * Exercises the friend requests list against the stub backend's profile answers, signed in as user
 * 1001 unless a test signs in again. Position 0 of the list is a section header, and the request
 * rows follow it. Each action finishes asynchronously, so tests tap a row's control and then wait
 * on the activity's rows model, the received requests or the latest toast. The cases are: accept
 * and then open the chat, open a requester's home, reject and lose the row, fail an accept that
 * has no served answer, and show the failure state of a list that is not served, whose button
 * leads to search.
 */
package com.solvifen.app.feature.friends

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.friends.RelationStatus
import app.friends.UserRelationViewHolder
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.search.SearchActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** The friend requests list, opened as the chat home's "friend_requests" entry opens it, its accept (and the accepted row's chat), reject, a refused accept, and a row opening the requester's home. */
@RunWith(RobolectricTestRunner::class)
class FriendRequestsActivityTest {
    @Before
    fun setUp() {
        // Cleared for each test, because the single{} checks below need exactly one matching
        // request from this test alone.
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun listsTheServedRequestAndAcceptsIt() {
        val intent = Intent(ScreenRun.context, FriendRequestsActivity::class.java)
        val screen = Robolectric.buildActivity(FriendRequestsActivity::class.java, intent).setup()
        val requests = screen.get()
        ScreenRun.awaitUntil("the served request") { "Lena Park" in ScreenRun.texts(requests.binding.countView) }
        // single throws on zero or on several matches, so the list must have been fetched exactly
        // once.
        assertEquals("GET", backend.received.single { it.target.startsWith("/api/v1/profile/1001/friend-requests") }.method)

        // Row 0 is the NEW section's header, row 1 the request.
        val row = requests.binding.countView.findViewHolderForAdapterPosition(1) as UserRelationViewHolder
        (row.binding.skeletonView as FrameLayout).performClick()
        // User 3003 is the requester in row 1, and the wait ends once the rows model marks that
        // request ACCEPTED.
        ScreenRun.awaitUntil("the accepted row") { requests.rows.first { it.user.user_id == 3003 }.state == RelationStatus.ACCEPTED }
        val accept = backend.received.single { it.target.contains("/friend-request/accept") }
        assertEquals("POST", accept.method)
        // The requester's id goes in the path and the signed-in viewer's id, 1001, as a query
        // parameter.
        assertEquals("/api/v1/profile/3003/friend-request/accept?viewer_user_id=1001", accept.target)

        // The accepted row's chat button opens the chat with the requester.
        ScreenRun.awaitUntil("the accepted row's chat button") {
            (requests.binding.countView.findViewHolderForAdapterPosition(1) as? UserRelationViewHolder)
                ?.binding?.footerLayout?.let { (it as View).visibility == View.VISIBLE } == true
        }
        val accepted = requests.binding.countView.findViewHolderForAdapterPosition(1) as UserRelationViewHolder
        (accepted.binding.footerLayout as LinearLayout).performClick()
        val chat = shadowOf(requests).nextStartedActivity
        assertEquals(ChatMessagesActivity::class.java.name, chat.component?.className)
        assertEquals(3003, chat.getIntExtra("extra_peer_user_id", 0))
        // Driving the activity to destroyed ends the screen before tearDown signs out.
        screen.pause().stop().destroy()
    }

    @Test
    fun aRequestRowOpensTheRequestersHome() {
        val screen = Robolectric.buildActivity(FriendRequestsActivity::class.java, Intent(ScreenRun.context, FriendRequestsActivity::class.java)).setup()
        val requests = screen.get()
        ScreenRun.awaitUntil("the served request") { "Lena Park" in ScreenRun.texts(requests.binding.countView) }
        val row = requests.binding.countView.findViewHolderForAdapterPosition(1) as UserRelationViewHolder
        (row.binding.listSection as FrameLayout).performClick()
        val home = shadowOf(requests).nextStartedActivity
        assertEquals(UserHomeActivity::class.java.name, home.component?.className)
        assertEquals(3003, home.getIntExtra("extra_user_id", 0))
        screen.pause().stop().destroy()
    }

    @Test
    fun rejectingARequestDropsItsRow() {
        val screen = Robolectric.buildActivity(FriendRequestsActivity::class.java, Intent(ScreenRun.context, FriendRequestsActivity::class.java)).setup()
        val requests = screen.get()
        ScreenRun.awaitUntil("the served requests") { "Ravi Chen" in ScreenRun.texts(requests.binding.countView) }

        // With both served requests shown, position 2 is the second request, user 3004.
        val row = requests.binding.countView.findViewHolderForAdapterPosition(2) as UserRelationViewHolder
        (row.binding.badgeSection as FrameLayout).performClick()
        // The wait polls the rows model, not the views, until 3004 is gone from it.
        ScreenRun.awaitUntil("the rejected row gone") { requests.rows.none { it.user.user_id == 3004 } }
        assertEquals("/api/v1/profile/3004/friend-request/reject?viewer_user_id=1001", backend.received.single { it.method == "POST" }.target)
        // After the reject, only 3003's request remains in the model.
        assertEquals(listOf(3003), requests.rows.map { it.user.user_id })
        screen.pause().stop().destroy()
    }

    @Test
    fun aFailedAcceptKeepsTheRequestPendingAndSaysSo() {
        val screen = Robolectric.buildActivity(FriendRequestsActivity::class.java, Intent(ScreenRun.context, FriendRequestsActivity::class.java)).setup()
        val requests = screen.get()
        ScreenRun.awaitUntil("the served requests") { "Ravi Chen" in ScreenRun.texts(requests.binding.countView) }

        // The stand-in has no answer for this accept: the request fails.
        val row = requests.binding.countView.findViewHolderForAdapterPosition(2) as UserRelationViewHolder
        (row.binding.skeletonView as FrameLayout).performClick()
        val failed = requests.getString(R.string.friend_request_accept_failed)
        // The toast is compared with the app's own string resource, not with literal text.
        ScreenRun.awaitUntil("the failure notice") { ShadowToast.getTextOfLatestToast() == failed }
        assertEquals("/api/v1/profile/3004/friend-request/accept?viewer_user_id=1001", backend.received.single { it.method == "POST" }.target)
        // After the failed accept, the request must still be PENDING in the rows model.
        assertEquals(RelationStatus.PENDING, requests.rows.first { it.user.user_id == 3004 }.state)
        screen.pause().stop().destroy()
    }

    @Test
    fun aListThatFailsToLoadShowsTheFailureWithTheSearchButton() {
        // Signing in as 1002 replaces the 1001 session set up in setUp.
        ScreenRun.signIn(1002) // the stand-in serves no requests list for 1002: 404
        val screen = Robolectric.buildActivity(FriendRequestsActivity::class.java, Intent(ScreenRun.context, FriendRequestsActivity::class.java)).setup()
        val requests = screen.get()
        // actionView turning visible is what marks the failure state here.
        ScreenRun.awaitUntil("the failure state") { requests.binding.actionView.visibility == View.VISIBLE }
        assertEquals("/api/v1/profile/1002/friend-requests", backend.received.single { it.target.contains("friend-requests") }.target)
        assertEquals(requests.getString(R.string.profile_refresh_failed), requests.binding.emptyTitleView.text.toString())
        // subtitleView acts as the failure state's search button.
        requests.binding.subtitleView.performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(requests).nextStartedActivity.component?.className)
        screen.pause().stop().destroy()
    }

    companion object {
        /**
         * Set once in startBackend, and read by every test to inspect the received requests.
         */
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            backend = ScreenRun.startBackend("profile")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
