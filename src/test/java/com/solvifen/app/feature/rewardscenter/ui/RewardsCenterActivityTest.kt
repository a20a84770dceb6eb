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
import stub.backend.StubBackend

/** The rewards center as the profile menu opens it (its rewards tab): the user's rewards from the stand-in, marked seen. */
@RunWith(RobolectricTestRunner::class)
class RewardsCenterActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun rewardsTabShowsTheServedRewardAndMarksThemSeen() {
        val intent = Intent(ScreenRun.context, RewardsCenterActivity::class.java).putExtra("tab", "REWARDS")
        val screen = Robolectric.buildActivity(RewardsCenterActivity::class.java, intent).setup()
        val rewards = screen.get()
        awaitUntil("the served reward") { "Golden frame" in texts(rewards.binding.tabPager) }

        assertEquals(0, rewards.binding.tabPager.currentItem)
        backend.received.single { it.target == "/api/v1/rewards-center/mine" }
        // Once loaded, the rewards are acknowledged as seen.
        awaitUntil("the seen mark") { backend.received.any { it.method == "POST" && it.target == "/api/v1/rewards-center/seen" } }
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
