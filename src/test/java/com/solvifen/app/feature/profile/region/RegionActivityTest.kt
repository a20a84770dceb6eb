/*
 * Tests the region change screen against ScreenRun's backend on the profile answers. Opening the
 * screen GETs the region change state and shows the current region; the picker sheet lists the
 * other regions, and a pick with a reason and a confirmed dialog POSTs the change request. The
 * second test rewrites the served state file to carry a pending request, cancels it through the
 * confirm dialog and restores the file in a finally block. Each test ends its screen's lifecycle
 * itself.
 */
package com.solvifen.app.feature.profile.region

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import app.region.RegionPickerDialog
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import java.io.File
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
import stub.backend.StubBackend

/** The region change screen, opened from edit profile's region row: the served state, a picked region and the request sent; a pending request cancelled. */
@RunWith(RobolectricTestRunner::class)
class RegionActivityTest {
    @Before
    fun setUp() {
        // Clears the recorded requests so the single() checks see only this test's requests.
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun showsTheCurrentRegionAndRequestsThePickedOne() {
        val screen = Robolectric.buildActivity(RegionActivity::class.java, Intent(ScreenRun.context, RegionActivity::class.java)).setup()
        val region = screen.get()
        val europe = region.getString(R.string.region_europe)
        // thumbView shows the current region's name, so waiting for it means the served state is
        // bound.
        ScreenRun.awaitUntil("the served region state") { region.binding.thumbView.text.toString() == europe }
        // The first region request is the state GET.
        assertEquals("GET", backend.received.first { it.target.startsWith("/api/v1/profile/region-change") }.method)
        // gridLayout is shown once the state is bound.
        assertEquals(View.VISIBLE, region.binding.gridLayout.visibility)

        // The picker lists the regions other than the current one.
        region.binding.buttonLayout.performClick()
        ScreenRun.awaitUntil("the region picker") { region.supportFragmentManager.findFragmentByTag("RegionPickerSheet")?.view != null }
        val picker = region.supportFragmentManager.findFragmentByTag("RegionPickerSheet") as RegionPickerDialog
        val rows = picker.requireView().findViewById<LinearLayout>(R.id.llRegionList)
        // One row: the served regions minus the current one leave a single choice.
        assertEquals(1, rows.childCount)
        rows.getChildAt(0).performClick()
        // dividerView shows the picked region's name.
        assertEquals("Nordics", region.binding.dividerView.text.toString())

        region.binding.inputField.setText("moving north")
        // iconImage submits, which opens the confirm dialog held in region.dialog.
        region.binding.iconImage.performClick()
        region.dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ScreenRun.awaitUntil("the change request") { backend.received.any { it.method == "POST" } }
        val request = backend.received.single { it.method == "POST" }
        assertEquals("/api/v1/profile/region-change", request.target)
        // The body is checked by substring and is also the failure message; 9 is the picked
        // region's id.
        assertTrue(request.body, request.body.contains("\"to_region_id\":9") && request.body.contains("\"reason\":\"moving north\""))
        screen.pause().stop().destroy()
    }

    @Test
    fun aPendingRequestIsCancelledAfterTheConfirm() {
        // The served state carries a pending request for the length of this test.
        val state = File(checkNotNull(javaClass.getResource("/backend/profile/GET/api/v1/profile/region-change.json")).toURI())
        val served = state.readText()
        // If the exact text "pending":false is absent, nothing changes and the wait below times
        // out.
        state.writeText(served.replace("\"pending\":false", "\"pending\":true,\"latest_request\":{\"id\":31,\"status\":\"pending\",\"to_region\":{\"id\":9,\"code\":\"nordics\",\"name\":\"Nordics\"}}"))
        try {
            val screen = Robolectric.buildActivity(RegionActivity::class.java, Intent(ScreenRun.context, RegionActivity::class.java)).setup()
            val region = screen.get()
            // titleText is shown only when the state holds a pending request.
            ScreenRun.awaitUntil("the pending request") { region.binding.titleText.visibility == View.VISIBLE }
            region.binding.titleText.performClick()
            region.dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ScreenRun.awaitUntil("the cancel") { backend.received.any { it.target == "/api/v1/profile/region-change/cancel" } }
            assertEquals("POST", backend.received.single { it.target == "/api/v1/profile/region-change/cancel" }.method)
            screen.pause().stop().destroy()
        } finally {
            // Restores the served state even if the test failed.
            state.writeText(served)
        }
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            // Starts the backend on the profile answer set for the whole class.
            backend = ScreenRun.startBackend("profile")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
