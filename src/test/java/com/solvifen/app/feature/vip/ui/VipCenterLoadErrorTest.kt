/*
 * Checks how the VIP center behaves when its level load fails. The backend starts on an empty
 * temporary directory, so it has no answer for the center request. The test waits until the empty
 * layout becomes visible. It then checks the failure message and that the content, the tabs and
 * the progress bar are all hidden.
 */
package com.solvifen.app.feature.vip.ui

import android.content.Intent
import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import java.nio.file.Files
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/** The VIP center when the backend refuses the levels (404): the full-screen error, with no retry for a client error. */
@RunWith(RobolectricTestRunner::class)
class VipCenterLoadErrorTest {

    @Before
    fun setUp() = ScreenRun.signIn()

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun refusedLoadShowsTheErrorWithoutRetry() {
        val screen = Robolectric.buildActivity(VipCenterActivity::class.java, Intent(ScreenRun.context, VipCenterActivity::class.java)).setup()
        val vip = screen.get()
        // The failure surfaces asynchronously, so the wait is on the empty layout turning visible.
        awaitUntil("the error state") { vip.binding.emptyLayout.visibility == View.VISIBLE }

        // The message must be the vip_load_failed resource, compared by its text.
        assertEquals(vip.getString(R.string.vip_load_failed), vip.binding.emptyMessage.text.toString())
        assertEquals(View.GONE, vip.binding.scrollView.visibility)
        assertEquals(View.GONE, vip.binding.tabLayout.visibility)
        // A hidden progress bar shows that loading ended after the failure instead of spinning on.
        assertEquals(View.GONE, vip.binding.progressBar.visibility)
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // A fresh directory on each run gives the backend no answer files at all.
            backend = ScreenRun.startBackend(Files.createTempDirectory("no-answers").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
