package com.solvifen.app.feature.rewardscenter.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import app.reward.upload.ClaimScreenUtils
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import java.nio.file.Files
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
import stub.backend.StubBackend

/** The custom banner upload's preview: the picked image over the home page, confirmed back to the upload with its extension. */
@RunWith(RobolectricTestRunner::class)
class HomeBannerPreviewActivityTest {

    @Before
    fun setUp() = ScreenRun.signIn()

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun pickedImageIsConfirmedWithItsExtension() {
        ClaimScreenUtils.bannerPreviewFile(ScreenRun.context, "png").apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1, 2, 3))
        val intent = Intent(ScreenRun.context, HomeBannerPreviewActivity::class.java).putExtra("home_banner_preview_extension", "png")
        val screen = Robolectric.buildActivity(HomeBannerPreviewActivity::class.java, intent).setup()
        val preview = screen.get()
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.bannerActions).visibility)

        preview.findViewById<View>(R.id.bannerConfirm).performClick()
        assertTrue(preview.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertEquals("png", shadowOf(preview).resultIntent.getStringExtra("home_banner_preview_extension"))
    }

    companion object {
        private lateinit var backend: StubBackend

        /** No answers: the home page around the banner keeps its placeholders. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend(Files.createTempDirectory("banner").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
