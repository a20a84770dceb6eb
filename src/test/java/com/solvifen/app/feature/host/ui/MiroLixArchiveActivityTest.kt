/*
 * Opens the archive with agency_id 7, as the host center's archive button passes it, and checks
 * that the first history request asks for 20 items from offset 0. A click on the parent of the
 * text view reading the agency name opens the period's detail dialog. That dialog is found through
 * ShadowDialog and must show a text containing 900. withText walks the view tree depth-first to
 * find that text view.
 */
package com.solvifen.app.feature.host.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The host's past periods as the host center's archive button opens them (agency_id): the served period, and its detail sheet. */
@RunWith(RobolectricTestRunner::class)
class MiroLixArchiveActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun pastPeriodIsListedAndOpensItsDetail() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MiroLixArchiveActivity::class.java).putExtra("agency_id", 7)
        val screen = Robolectric.buildActivity(MiroLixArchiveActivity::class.java, intent).setup()
        val archive = screen.get()
        awaitUntil("the served period") { "Aurora Agency" in texts(archive.window.decorView) }
        // first throws if no history request was recorded, and comparing the whole target pins the
        // paging query to the first page.
        assertEquals("/api/v1/host-center/history?limit=20&offset=0", backend.received.first { it.target.startsWith("/api/v1/host-center/history") }.target)

        (withText(archive.window.decorView, "Aurora Agency")!!.parent as View).performClick()
        // getLatestDialog is null until a dialog has been shown, hence the safe call inside the
        // wait.
        awaitUntil("the period's detail") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(shown.toString(), shown.any { "900" in it })
        screen.pause().stop().destroy()
    }

    /**
     * Returns the first TextView whose whole text equals text, checking children in index order
     * and recursing into groups; any other leaf gives null.
     */
    private fun withText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        // firstNotNullOfOrNull stops at the first subtree that yields a match, and a group with no
        // children yields null.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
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
