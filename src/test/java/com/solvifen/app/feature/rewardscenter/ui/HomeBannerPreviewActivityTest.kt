/*
 * Checks that the Home banner voucher's button opens the banner preview in look-only mode. The
 * started intent carries the banner's URL, the preview hides its action row, and the close button
 * finishes it. Each test signs in and out, while the rewards stub backend serves the vouchers for
 * the whole class. No recorded requests are checked, so they are not cleared between tests.
 */
package com.solvifen.app.feature.rewardscenter.ui

import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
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

/** A live custom banner's preview, opened by its management button: the banner's file over the home page, only to look at. */
@RunWith(RobolectricTestRunner::class)
class HomeBannerPreviewActivityTest {

    @Before
    fun setUp() = ScreenRun.signIn()

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun bannerButtonPreviewsTheBannersFile() {
        val intent = ManagementButtons.tap("Home banner")
        assertEquals(HomeBannerPreviewActivity::class.java.name, intent.component?.className)
        assertEquals("https://cdn.example/banner.png", intent.getStringExtra("home_banner_preview_url"))
        val preview = Robolectric.buildActivity(HomeBannerPreviewActivity::class.java, intent).setup().get()
        // A GONE action row is what separates this look-only preview from the confirm flow used by
        // the upload screen's banner path.
        assertEquals(View.GONE, preview.findViewById<View>(R.id.bannerActions).visibility)

        preview.findViewById<View>(R.id.bannerClose).performClick()
        assertTrue(preview.isFinishing)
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
