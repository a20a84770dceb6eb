/*
 * Drives the family rooms screen end to end under Robolectric. The family page's rooms title
 * produces the launch intent, and the screen is built from that intent. The test then waits for
 * the served room name, checks that a rooms request for family 7 reached the stub backend, and
 * taps the first row to expect a voice room launch. The backend runs once per class, and each test
 * signs in before and signs out after. Frames stay paused during the test.
 */
package com.solvifen.app.feature.family.ui

import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
import com.solvifen.app.feature.family.ui.FamilyScreens.texts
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
import org.robolectric.shadows.ShadowChoreographer

/** The family's live rooms as the family page's rooms title opens them: the served room, and a tap opens it. */
@RunWith(RobolectricTestRunner::class)
class FamilyRoomsActivityTest {

    @Before
    fun setUp() {
        FamilyScreens.signIn()
        // A room row's equalizer redraws on every frame while it is shown.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        // Frame dispatch is restored before the session and the family caches are cleared.
        ShadowChoreographer.setPaused(false)
        FamilyScreens.signOut()
    }

    @Test
    fun showsTheLiveRoomAndOpensIt() {
        val intent = FamilyScreens.openedFromTheFamilyPage { it.binding.roomsTitle }
        assertEquals(FamilyRoomsActivity::class.java.name, intent.component?.className)
        // Cleared after the family page has finished, so the rooms request check below sees only
        // what this screen asked for.
        backend.received.clear()
        val screen = Robolectric.buildActivity(FamilyRoomsActivity::class.java, intent).setup().get()

        awaitUntil("the served room") { "Riders Lounge" in texts(screen.window.decorView) }
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/family/7/rooms?") })
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, so this relies
        // on the wait above having shown the room.
        screen.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val next = shadowOf(screen).nextStartedActivity
        assertEquals(LantaRenActivity::class.java.name, next?.component?.className)
        // 0 is getIntExtra's fallback, so a launch without the room id extra fails this check.
        assertEquals(501, next?.getIntExtra("extra_room_id", 0))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = FamilyScreens.startBackend()

        @AfterClass
        @JvmStatic
        fun stop() = FamilyScreens.stopBackend()
    }
}
