package com.solvifen.app.feature.globalrank.ui

import android.content.Intent
import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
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
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/** The rank lists, opened from the home tab's rank button: the wealth ranking the stand-in served. */
@RunWith(RobolectricTestRunner::class)
class GlobalRankActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun wealthRankingShowsTheServedUsers() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val main = mainScreen.get()
        main.findViewById<View>(R.id.btnHomeRank).performClick()
        val toRank = shadowOf(main).nextStartedActivity
        assertEquals(GlobalRankActivity::class.java.name, toRank.component?.className)
        // Leaving the home screen closes its realtime socket.
        mainScreen.pause().stop()

        val screen = Robolectric.buildActivity(GlobalRankActivity::class.java, toRank).setup()
        val rank = screen.get()
        awaitUntil("the ranked users") { "Omar" in texts(rank.window.decorView) }

        assertTrue("Sara" in texts(rank.window.decorView))
        val request = backend.received.first { it.target.startsWith("/api/v1/ranking/wealth?") }
        assertTrue(request.target, "page=1" in request.target)
        assertEquals("Bearer tok-1001", request.headers["authorization"])
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("rank")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
