/*
 * Runs the VIP center screen against a StubBackend that serves the "vip" answers, and checks how
 * the served levels drive its tabs, pager and purchase bar. The first test waits for two tabs and
 * checks that the lowest level is selected with its price and hint shown. It then moves the pager
 * to the second level, taps purchase, and inspects the web page intent. The second test taps a
 * privilege and expects a dialog that names it. setUp clears the request log, so the
 * single-request checks count only this test's loads.
 */
package com.solvifen.app.feature.vip.ui

import android.content.Intent
import android.net.Uri
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.tapText
import com.solvifen.app.feature.ScreenRun.texts
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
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
import org.robolectric.shadows.ShadowDialog
import stub.backend.StubBackend

/** The VIP center as the profile menu opens it (no extras): the stand-in's levels as tabs and pages, the price bar. */
@RunWith(RobolectricTestRunner::class)
class VipCenterActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun showsTheServedLevelsAndThePriceOfTheSelectedOne() {
        val screen = Robolectric.buildActivity(VipCenterActivity::class.java, Intent(ScreenRun.context, VipCenterActivity::class.java)).setup()
        val vip = screen.get()
        // The levels arrive asynchronously, so the test waits until both tabs exist.
        awaitUntil("the levels as tabs") { vip.binding.tabLayout.tabCount == 2 }

        // single asserts that the center was loaded exactly once for this screen. A second load
        // would fail here.
        backend.received.single { it.target.startsWith("/api/v1/vip/center") }
        // Tabs in the levels' sort order, the lowest selected: its package's price and activate hint.
        assertEquals(listOf("VIP1", "VIP2"), (0..1).map { vip.binding.tabLayout.getTabAt(it)!!.text.toString() })
        // The pager starts on index 0, the lowest level.
        assertEquals(0, vip.binding.recyclerBinding.currentItem)
        // The rendered price is passed as the failure message, so a wrong format shows what was
        // drawn. 12,000 is expected with a comma separator.
        assertTrue(vip.binding.prizeBinding.text.toString(), "12,000" in vip.binding.prizeBinding.text)
        assertTrue(vip.binding.sideLayout.text.toString(), "VIP1" in vip.binding.sideLayout.text)

        // Swiping to the second level moves the purchase bar to its package.
        vip.binding.recyclerBinding.currentItem = 1
        // A page change updates the bar asynchronously, so the test waits for the second level's
        // price.
        awaitUntil("the second level's price") { "25,000" in vip.binding.prizeBinding.text }
        assertTrue("VIP2" in vip.binding.sideLayout.text)

        // The purchase button opens the VIP bridge page in the web host, for the level shown.
        vip.binding.bottomLayout.performClick()
        // The purchase tap must start an activity. The recorded intent is taken from the shadow.
        val next = shadowOf(vip).nextStartedActivity
        assertEquals(H5WebViewActivity::class.java.name, next.component?.className)
        // The path extra holds a URI string. Parsing it separates the page path from its query.
        val path = Uri.parse(next.getStringExtra("path"))
        assertEquals("/global/vip-center/bridge", path.path)
        // The level's id travels as the levelId query parameter, and here it must be 12.
        assertEquals("12", path.getQueryParameter("levelId"))
        screen.pause().stop().destroy()
    }

    @Test
    fun tappingAPrivilegeShowsItsDetails() {
        val screen = Robolectric.buildActivity(VipCenterActivity::class.java, Intent(ScreenRun.context, VipCenterActivity::class.java)).setup()
        val vip = screen.get()
        // Privileges render inside the pager, so the test waits for a known one there before
        // tapping it.
        awaitUntil("the first level's privileges") { "Silver frame" in texts(vip.binding.recyclerBinding) }

        tapText(vip.binding.recyclerBinding, "Silver frame")
        // getLatestDialog returns the most recently created dialog, which must be the one the tap
        // opened and still showing.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's own window is searched, so the name must appear in the dialog, not behind
        // it.
        assertTrue(texts(dialog.window!!.decorView).toString(), "Silver frame" in texts(dialog.window!!.decorView))
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("vip")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
