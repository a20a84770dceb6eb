/*
 * Opens the archive detail screen with period_id 3 and a title, as the archive passes them, and
 * waits for the served member row. It then triggers the CSV export and checks the chooser intent,
 * the text/csv type and the file written to the cache directory. The request path carries the
 * period id, which ties the served response to the extra.
 */
package com.solvifen.app.feature.dordemex.ui.archive

import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import java.io.File
import org.robolectric.RuntimeEnvironment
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

/** A past period's detail as the archive opens it (period_id, title): its member, and the CSV export shared. */
@RunWith(RobolectricTestRunner::class)
class DordeMexArchiveDetailActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun periodMembersAreShownAndExportedAsCsv() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexArchiveDetailActivity::class.java)
            .putExtra("period_id", 3).putExtra("title", "Week 49")
        val screen = Robolectric.buildActivity(DordeMexArchiveDetailActivity::class.java, intent).setup()
        val detail = screen.get()
        // The served member's name appearing anywhere in the visible window marks that loading has
        // finished.
        awaitUntil("the served member") { "Lina" in texts(detail.window.decorView) }
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/my-agency/archive/3?") })

        AgencyBackend.readyToTap()
        // In this screen's layout, the title view starts the export. readyToTap first lets the
        // click through the shared gate.
        detail.binding.title.performClick()
        // The export writes the file before sharing, so the chooser appears only after that
        // asynchronous work; peeking keeps it for the read below.
        awaitUntil("the CSV share") { shadowOf(detail).peekNextStartedActivity() != null }
        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT; the typed getParcelableExtra
        // overload returns it as an Intent.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/csv", share.type)
        // The file name carries the period id, agency-3.csv, under my_agency_export in cacheDir.
        val csv = File(detail.cacheDir, "my_agency_export/agency-3.csv").readText()
        // The member's line begins with the name followed by a comma. The whole CSV is the
        // assertion message, so a failure shows what was written.
        assertTrue(csv, csv.lines().any { it.startsWith("Lina,") })
        screen.pause().stop().destroy()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AgencyBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AgencyBackend.stop()
    }
}
