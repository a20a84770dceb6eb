/*
 * Opens the VIP elite screen against a StubBackend that serves the "vip-elite" answers and reads
 * the texts of each card in its list. It checks that the cards' throne names come in level order,
 * and that the second card carries its description and level label. It also checks that the VIP
 * center was requested exactly once. setUp clears the backend log before signing in, and the
 * single-request check depends on that.
 */
package com.solvifen.app.feature.vip.ui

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

/** The VIP center's elite entry: the elite privileges of the served levels, in level order, the others left out. */
@RunWith(RobolectricTestRunner::class)
class VipEliteActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun showsTheElitePrivilegesInLevelOrder() {
        val screen = Robolectric.buildActivity(VipEliteActivity::class.java, Intent(ScreenRun.context, VipEliteActivity::class.java)).setup()
        val elite = screen.get()
        // The wait ends once any card is attached. The next assertion expects exactly two names,
        // so a partial fill fails there.
        awaitUntil("the elite cards") { elite.list.childCount > 0 }

        // Each card's visible texts are collected separately, so later checks stay within one
        // card.
        val cards = (0 until elite.list.childCount).map { texts(elite.list.getChildAt(it)) }
        // Each card contributes its first text ending in "throne", and first throws if a card has
        // none. The exact two-item list shows that other privileges are left out and that order
        // follows the levels.
        assertEquals(listOf("Silver throne", "Gold throne"), cards.map { card -> card.first { it.endsWith("throne") } })
        // Both texts must be found on the second card, not spread across cards.
        assertEquals(true, "A seat of gold" in cards[1] && "VIP 2" in cards[1])
        // single fails if the center was requested zero times or more than once.
        backend.received.single { it.target.startsWith("/api/v1/vip/center") }
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("vip-elite")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
