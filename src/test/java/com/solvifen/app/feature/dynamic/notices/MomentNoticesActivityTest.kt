/*
 * Starts from the main screen, switches the bottom navigation to the tab holding the notices
 * button, taps it, and captures the recorded intent. The notices screen is then built from that
 * exact intent and made visible, so that it lays out. The test waits for the served notice in the
 * first tab's list and checks that the list and its first row have real height. It also checks
 * that only the shown tab requested a page, and only its first page. The moments backend is kept
 * for the class and cleared before each test.
 */
package com.solvifen.app.feature.dynamic.notices

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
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

/** The Discover tab's notices button opens the moments notices; the All tab lists the served notice in a page that fills the pager. */
@RunWith(RobolectricTestRunner::class)
class MomentNoticesActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun noticesButtonOpensTheServedNotices() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val main = mainScreen.get()
        // Selecting this bottom navigation item brings up the tab that contains the notices
        // button.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.itemOE
        // isShown is true only when the button and all its ancestors are visible, and ?. covers
        // the moment before the tab has been inflated.
        awaitUntil("the Discover tab") { main.findViewById<android.view.View>(R.id.btnNotices)?.isShown == true }
        main.findViewById<android.view.View>(R.id.btnNotices).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(MomentNoticesActivity::class.java.name, opened.component?.className)
        // The main screen is closed before the notices screen is built, so only one of the two
        // activities is alive at a time.
        mainScreen.pause().stop().destroy()

        // visible() attaches the window so layout runs; without it every height would be 0 and the
        // check at the end would fail.
        val screen = Robolectric.buildActivity(MomentNoticesActivity::class.java, opened).setup().visible()
        val notices = screen.get()
        var list: RecyclerView? = null
        awaitUntil("the served notice") {
            // The first tab's holder can be null until its page is created, so the list is read
            // again on each poll.
            list = notices.tabStates[0].tabHolder?.recyclerView
            list?.let { "Rami" in texts(it) } == true
        }
        assertTrue(texts(list!!).toString(), "Lovely view" in texts(list!!))
        // Both the list and its first row must have positive height, which shows the page fills
        // the pager rather than collapsing.
        assertTrue("the list is ${list!!.height} px high", list!!.height > 0 && list!!.getChildAt(0).height > 0)
        // The shown (All) tab asks for its first page, without a kind filter; no other tab loads.
        val asked = backend.received.filter { it.target.startsWith("/api/v1/dynamic/notifications?") }.map { it.target }
        // Comparing as a set ignores repeats of the same request but fails on any other page, on a
        // kind filter, or on another tab's request.
        assertEquals(setOf("/api/v1/dynamic/notifications?viewer_user_id=1001&page=1&limit=20"), asked.toSet())
        screen.pause().stop().destroy()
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
