/*
 * Runs the join-requests screen under Robolectric with only the agency_name extra, which is how
 * the owner screen opens it. The first test checks the first page request, including its paging
 * query and the bearer header from the signed-in session. It then waits for the served request
 * row, taps its secondary action, confirms in the dialog, and waits for both the approve POST and
 * the row's removal. The second test repeats the approval, waits for the confirmation banner to
 * appear and then hide itself, and then restarts the screen. It checks that the banner does not
 * come back during about half a second of looper time.
 */
package com.solvifen.app.feature.dordemex.ui.requests

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import app.ui.binding.ItemDordeMexRequestBinding
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The join requests as the owner screen's pending row opens them (agency_name): the first page asked for with the session,
 * the served request shown, and its approve, confirmed, sent for that request; the row then leaves.
 */
@RunWith(RobolectricTestRunner::class)
class DordeMexRequestsActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun servedRequestIsShownAndApproved() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexRequestsActivity::class.java)
            .putExtra("agency_name", "Aurora Agency")
        val screen = Robolectric.buildActivity(DordeMexRequestsActivity::class.java, intent).setup()
        val requests = screen.get()
        // The page request is sent asynchronously, so the test waits for any matching target
        // before taking the first one.
        awaitUntil("the requests page") { backend.received.any { it.target.startsWith("/api/v1/my-agency/requests?") } }
        val page = backend.received.first { it.target.startsWith("/api/v1/my-agency/requests?") }
        // The first page is offset 0 with a limit of 50, and the exact string also pins the
        // parameter order.
        assertEquals("/api/v1/my-agency/requests?limit=50&offset=0", page.target)
        // The header is looked up under a lower-case key, and its token comes from the session set
        // up by signIn.
        assertEquals("Bearer agency-token", page.headers["authorization"])
        awaitUntil("the served request") { "Kai" in texts(requests.window.decorView) }
        val rows = requests.findViewById<ViewGroup>(R.id.requests_rows)
        // The row texts are passed as the failure message so a mismatch shows what was actually
        // rendered.
        assertTrue(texts(rows).toString(), texts(rows).any { "KAI7" in it })

        AgencyBackend.readyToTap()
        // Binding to the first existing row reuses its inflated views; in this row the
        // secondaryText view is the approve action.
        ItemDordeMexRequestBinding.bind(rows.getChildAt(0)).secondaryText.performClick()
        // The dialog opens asynchronously, so the test waits for the latest dialog to be showing
        // before it looks up the confirm button.
        awaitUntil("the approve dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        AgencyBackend.readyToTap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_agency_confirm).performClick()
        // The approve path carries request id 31 from the served data, and the method must be
        // POST.
        awaitUntil("the approve") { backend.received.any { it.method == "POST" && it.target == "/api/v1/my-agency/requests/31/approve" } }
        // The row leaves only after the approve completes, so a child count of zero shows the list
        // was updated from the result.
        awaitUntil("the approved row leaving") { rows.childCount == 0 }
        screen.pause().stop().destroy()
    }

    @Test
    fun approvedBannerIsNotShownAgainOnReturn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexRequestsActivity::class.java)
            .putExtra("agency_name", "Aurora Agency")
        val screen = Robolectric.buildActivity(DordeMexRequestsActivity::class.java, intent).setup()
        val requests = screen.get()
        awaitUntil("the served request") { "Kai" in texts(requests.window.decorView) }
        val rows = requests.findViewById<ViewGroup>(R.id.requests_rows)
        AgencyBackend.readyToTap()
        ItemDordeMexRequestBinding.bind(rows.getChildAt(0)).secondaryText.performClick()
        awaitUntil("the approve dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        AgencyBackend.readyToTap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_agency_confirm).performClick()
        // The banner is taken from the activity's binding, so the same views are checked again
        // after the restart.
        val banner = requests.binding.agencyRequestRowBinding
        // The banner must be visible and name the approved person before the test moves on.
        awaitUntil("the approved banner") { banner.root.visibility == View.VISIBLE && "Kai" in banner.subtitle.text.toString() }
        // The banner hides by itself, with no user action, before the screen is left.
        awaitUntil("the banner hiding") { banner.root.visibility != View.VISIBLE }

        // The user leaves the screen and comes back to it.
        screen.pause().stop()
        // restart, start and resume replay the lifecycle of coming back to the screen; a banner
        // that re-shows from state kept in the activity would appear during this.
        screen.restart().start().resume()
        // Fifty rounds of 10 ms cover roughly 500 ms of main-looper time, and the banner is
        // checked before each round, so a delayed re-show at any point in that span fails.
        repeat(50) {
            assertNotEquals(View.VISIBLE, banner.root.visibility)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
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
