/*
 * Tests the rewards history screen against the rewards stub backend, both opening it from the
 * center's footer and paging its lists. The screen hosts a ViewPager2 whose fragments are looked
 * up by the tags f0 and f1, with the earned list first and the used list second. Each page fetches
 * its own filter with limit 30. Scrolling the earned list asks for the next page with cursor=30,
 * following a first page requested with limit 30.
 */
package com.solvifen.app.feature.rewardscenter.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.rewards.RewardsHistoryFragment
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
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
import stub.backend.StubBackend

/** The rewards history, opened from the rewards center's history button: the served records on the first (earned) page, its next page, and the used tab. */
@RunWith(RobolectricTestRunner::class)
class RewardsHistoryActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun historyButtonOpensTheServedHistory() {
        val center = Robolectric.buildActivity(RewardsCenterActivity::class.java, Intent(ScreenRun.context, RewardsCenterActivity::class.java)).setup()
        // footerView acts as the center's history button.
        center.get().binding.footerView.performClick()
        // Robolectric records the started intent without launching it, so the intent is fed into a
        // fresh history activity below.
        val opened = shadowOf(center.get()).nextStartedActivity
        assertEquals(RewardsHistoryActivity::class.java.name, opened.component?.className)

        val screen = Robolectric.buildActivity(RewardsHistoryActivity::class.java, opened).setup()
        val root = screen.get().window.decorView
        awaitUntil("the served record") { "Red coupe" in texts(root) }
        // The first page asks for the earned filter with limit 30 and no cursor.
        backend.received.first { it.target == "/api/v1/rewards-center/inbox/history?limit=30&filter=earned" }
        screen.pause().stop().destroy()
        center.pause().stop().destroy()
    }

    @Test
    fun usedTabTurnsToItsPageAndScrollingTheEarnedListLoadsTheNextPage() {
        val screen = Robolectric.buildActivity(RewardsHistoryActivity::class.java, Intent(ScreenRun.context, RewardsHistoryActivity::class.java)).setup()
        val history = screen.get()
        val earned = history.supportFragmentManager.findFragmentByTag("f0") as RewardsHistoryFragment
        awaitUntil("the earned page") { "Red coupe" in texts(earned.binding.listView) }
        // A 2000-pixel scroll moves the list toward its end, which is expected to request the next
        // page.
        earned.binding.listView.scrollBy(0, 2000)
        // Worked case: the first request carried limit=30 and no cursor, so the follow-up carries
        // cursor=30.
        awaitUntil("the next page") { backend.received.any { it.target == "/api/v1/rewards-center/inbox/history?limit=30&cursor=30&filter=earned" } }

        // slotOne is the used tab; clicking it moves the pager to index 1 once the looper idles.
        history.findViewById<View>(R.id.slotOne).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, history.findViewById<ViewPager2>(R.id.pagerView).currentItem)
        // ViewPager2's fragment adapter tags each page's fragment as "f" plus its item id, so f1
        // is the used page.
        val used = history.supportFragmentManager.findFragmentByTag("f1") as RewardsHistoryFragment
        awaitUntil("the used page") { "Red coupe" in texts(used.binding.listView) }
        // The used page sends filter=used with the same limit.
        backend.received.first { it.target == "/api/v1/rewards-center/inbox/history?limit=30&filter=used" }
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("rewards")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
