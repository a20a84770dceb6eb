package com.solvifen.app.ui

import android.content.Intent
import app.voice.room.LantaRenEntry
import com.solvifen.app.feature.ScreenRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher with a saved login: it skips the sign-in screens and opens the home screen as the task's only one. */
@RunWith(RobolectricTestRunner::class)
class EntryActivityTest {

    @Before
    fun setUp() {
        // A room another test left pending makes the launcher only finish (as a login's reset would clear it).
        LantaRenEntry.resetAllState()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun savedLoginGoesStraightToTheHomeScreen() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val entry = Robolectric.buildActivity(EntryActivity::class.java, launch).setup().get()
        ScreenRun.awaitUntil("the launcher's next screen") { shadowOf(entry).peekNextStartedActivity() != null }
        val next = shadowOf(entry).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(entry.isFinishing)
    }
}
