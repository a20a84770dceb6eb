/*
 * Opens DeepLinkRouterActivity with ACTION_VIEW intents in the browsable category, the way a link
 * tapped in a browser arrives. It checks which links lead to a room join on the backend and to the
 * room screen. open builds and sets up the router for a link; each test then waits on the router's
 * started activities or on its finishing, and compares the join requests that roomRequests picks
 * from backend.received. The user is signed in as 1001 so that this id appears in the expected
 * join URLs.
 */
package com.solvifen.app.feature.deeplink

import android.content.Intent
import android.net.Uri
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.voice.LantaRenActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * A shared room link, delivered as the manifest's intent filter delivers it: the router joins the room on the
 * stand-in (src/test/resources/backend/start) and opens the room screen; a room the backend refuses, or a link
 * from a host the router does not accept, opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        // User id 1001 becomes the user_id query parameter of every expected room request.
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    /**
     * setup() runs create, start and resume, so the router has already handled the intent by the
     * time this returns.
     */
    private fun open(link: String) = Robolectric.buildActivity(
        DeepLinkRouterActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE),
    ).setup().get()

    @Test
    fun roomLinkJoinsTheRoomAndOpensIt() {
        val router = open("https://link.sampleapp.example/room/501")
        // The join is asynchronous. Peeking waits for the room screen without consuming it, so
        // nextStartedActivity below still returns it.
        ScreenRun.awaitUntil("the room screen") { shadowOf(router).peekNextStartedActivity() != null }
        val room = shadowOf(router).nextStartedActivity
        assertEquals(LantaRenActivity::class.java.name, room.component?.className)
        // Room id 501 from the link's path travels as extra_room_id; the default 0 would show up
        // if the extra were missing.
        assertEquals(501, room.getIntExtra("extra_room_id", 0))
        assertEquals(listOf("/api/v1/voice/rooms/501?user_id=1001"), roomRequests())
        assertTrue(router.isFinishing)
    }

    @Test
    fun roomTheBackendRefusesShowsTheFailureAndCloses() {
        // The same room path arrives under the app's own scheme; the served response for room 777
        // refuses the join.
        val router = open("sampleapp://room/777")
        // The router finishing marks the end of the failed join, after which the request, the
        // toast and the absence of a started screen are checked.
        ScreenRun.awaitUntil("the join to fail") { router.isFinishing }
        assertEquals(listOf("/api/v1/voice/rooms/777?user_id=1001"), roomRequests())
        assertEquals(router.getString(R.string.voice_chat_failed_to_join_room), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(router).peekNextStartedActivity())
    }

    @Test
    fun linkFromAnotherHostOpensNothing() {
        // No wait is needed: the router finishes during setup for a host it does not accept, and
        // it makes no room request.
        val router = open("https://elsewhere.example/room/501")
        assertTrue(router.isFinishing)
        assertEquals(null, shadowOf(router).peekNextStartedActivity())
        assertTrue(roomRequests().isEmpty())
    }

    /** The room requests; the app's own start tasks ask for other things meanwhile. */
    private fun roomRequests() = backend.received.map { it.target }.filter { it.startsWith("/api/v1/voice/rooms/") }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("start")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
