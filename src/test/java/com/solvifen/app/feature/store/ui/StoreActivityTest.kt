/*
 * Opens the store screen with a plain intent against a StubBackend that serves the "store"
 * answers. It waits for the first tab's page to show a known bubble, then checks the tab count, a
 * price on the page, and the bearer token of the bubbles request. The backend starts once per
 * class, and its request log is cleared before each test, so lookups see only this test's
 * requests.
 */
package com.solvifen.app.feature.store.ui

import android.content.Intent
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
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

/** The store as the profile menu opens it (no extras): its first tab, the chat bubbles the stand-in sells. */
@RunWith(RobolectricTestRunner::class)
class StoreActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun firstTabShowsTheServedBubbles() {
        val screen = Robolectric.buildActivity(StoreActivity::class.java, Intent(ScreenRun.context, StoreActivity::class.java)).setup()
        val store = screen.get()
        // The page loads asynchronously, so the assertions wait until a known bubble name shows in
        // the pager's texts.
        awaitUntil("the bubbles page") { "Starry bubble" in texts(store.binding.repositoryPager) }

        assertEquals(4, store.binding.repositoryTabs.tabCount)
        assertTrue("900" in texts(store.binding.repositoryPager))
        // Matching with startsWith tolerates query parameters on the bubbles request. first throws
        // if no such request was logged.
        val request = backend.received.first { it.target.startsWith("/api/v1/store/bubbles") }
        assertEquals("Bearer tok-1001", request.headers["authorization"])
        // Takes the activity through pause, stop and destroy, so it does not outlive the test.
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // ScreenRun.startBackend chooses the answer set by name, and the instance is kept for
            // stop() in stopBackend.
            backend = ScreenRun.startBackend("store")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
