package com.solvifen.app.ui

import android.content.Intent
import app.voice.room.LantaRenEntry
import com.solvifen.app.feature.ScreenRun
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The launcher with a saved login: it skips the sign-in screens and opens the home screen as the task's only one, whose
 * version check turns a forced update from the server into a dialog that only leads to the update.
 */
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

    @Test
    fun forcedUpdateShowsTheUpdateDialogOverTheHomeScreen() {
        val answers = Files.createTempDirectory("backend").toFile()
        File(answers, "GET/api/v1/app").mkdirs()
        File(answers, "GET/api/v1/app/version.json")
            .writeText("""{"min_build":70,"latest_build":75,"force_update":true,"message":"Update to keep chatting."}""")
        val backend = ScreenRun.startBackend(answers)
        try {
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val entry = Robolectric.buildActivity(EntryActivity::class.java, launch).setup().get()
            ScreenRun.awaitUntil("the launcher's next screen") { shadowOf(entry).peekNextStartedActivity() != null }
            val mainScreen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup()
            ScreenRun.awaitUntil("the update dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Update to keep chatting.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
            assertTrue(!shadowOf(dialog).isCancelable)
            // Installed outside the Play Store, the update is the download page.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            val page = shadowOf(mainScreen.get()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals("https://downloads.example/download", page.dataString)
            mainScreen.pause().stop()
        } finally {
            backend.stop()
            answers.deleteRecursively()
        }
    }
}
