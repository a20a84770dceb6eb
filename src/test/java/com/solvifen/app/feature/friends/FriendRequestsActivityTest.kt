package com.solvifen.app.feature.friends

import android.content.Intent
import android.widget.FrameLayout
import app.friends.RelationStatus
import app.friends.UserRelationViewHolder
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** The friend requests list, opened as the chat home's "friend_requests" entry opens it, and its accept button. */
@RunWith(RobolectricTestRunner::class)
class FriendRequestsActivityTest {
    @Before
    fun setUp() {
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
        assertEquals("GET", backend.received.single { it.target.startsWith("/api/v1/profile/1001/friend-requests") }.method)

        // Row 0 is the NEW section's header, row 1 the request.
        val row = requests.binding.countView.findViewHolderForAdapterPosition(1) as UserRelationViewHolder
        (row.binding.skeletonView as FrameLayout).performClick()
        ScreenRun.awaitUntil("the accepted row") { requests.rows.first { it.user.user_id == 3003 }.state == RelationStatus.ACCEPTED }
        val accept = backend.received.single { it.target.contains("/friend-request/accept") }
        assertEquals("POST", accept.method)
        assertEquals("/api/v1/profile/3003/friend-request/accept?viewer_user_id=1001", accept.target)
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
        ScreenRun.awaitUntil("the failure notice") { ShadowToast.getTextOfLatestToast() == failed }
        assertEquals("/api/v1/profile/3004/friend-request/accept?viewer_user_id=1001", backend.received.single { it.method == "POST" }.target)
        assertEquals(RelationStatus.PENDING, requests.rows.first { it.user.user_id == 3004 }.state)
        screen.pause().stop().destroy()
    }

    companion object {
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
