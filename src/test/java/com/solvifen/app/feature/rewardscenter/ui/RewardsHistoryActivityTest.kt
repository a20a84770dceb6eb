package com.solvifen.app.feature.rewardscenter.ui

import android.content.Intent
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

/** The rewards history, opened from the rewards center's history button: the served record on the first (earned) page. */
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
        center.get().binding.footerView.performClick()
        val opened = shadowOf(center.get()).nextStartedActivity
        assertEquals(RewardsHistoryActivity::class.java.name, opened.component?.className)

        val screen = Robolectric.buildActivity(RewardsHistoryActivity::class.java, opened).setup()
        val root = screen.get().window.decorView
        awaitUntil("the served record") { "Red coupe" in texts(root) }
        backend.received.first { it.target == "/api/v1/rewards-center/inbox/history?limit=30&filter=earned" }
        screen.pause().stop().destroy()
        center.pause().stop().destroy()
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
