/*
 * Opens the global ranking screen against the stub backend's rank answers. The default board must
 * show the served users after a wealth ranking request for page 1. Selecting the fourth window tab
 * must issue a request with window=all and leave the screen's current tab key at all. Received
 * requests are cleared before each test, so the any and none checks only see that test's traffic.
 */
package com.solvifen.app.feature.globalrank.ui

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

/** The wealth ranking, the screen the home tab's rank button opens: the served users. */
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
        val toRank = Intent(ScreenRun.context, GlobalRankActivity::class.java)
        val screen = Robolectric.buildActivity(GlobalRankActivity::class.java, toRank).setup()
        val rank = screen.get()
        // Waiting for one served name proves the board rendered, so the second name can then be
        // checked without a wait.
        awaitUntil("the ranked users") { "Omar" in texts(rank.window.decorView) }

        assertTrue("Sara" in texts(rank.window.decorView))
        val request = backend.received.first { it.target.startsWith("/api/v1/ranking/wealth?") }
        // The request target is passed as the failure message so a mismatch shows what was
        // actually asked.
        assertTrue(request.target, "page=1" in request.target)
        screen.pause().stop().destroy()
    }

    @Test
    fun choosingAWindowLoadsItsBoard() {
        val screen = Robolectric.buildActivity(GlobalRankActivity::class.java, Intent(ScreenRun.context, GlobalRankActivity::class.java)).setup()
        val rank = screen.get()
        awaitUntil("the ranked users") { "Omar" in texts(rank.window.decorView) }
        // Before any tab change no request may name the all window, so the later one can only come
        // from the tab selection.
        assertTrue(backend.received.none { "window=all" in it.target })

        // Index 3 is the fourth tab, which this test expects to select window=all.
        rank.binding.windowTabs.getTabAt(3)!!.select()
        awaitUntil("the all-time board") { backend.received.any { it.target.startsWith("/api/v1/ranking/wealth?window=all") } }
        // currentRegionTab holds the chosen window's key, here all.
        assertEquals("all", rank.currentRegionTab)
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
