package com.solvifen.app.feature.host.ui

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host's agency transfer as the host center opens it (no extras): the host's status loaded with its pending transfer's timeline, and a typed agency code searched. */
@RunWith(RobolectricTestRunner::class)
class MiroLixTransferActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun statusAndTimelineLoadAndATypedCodeIsSearched() {
        val screen = Robolectric.buildActivity(MiroLixTransferActivity::class.java, Intent()).setup()
        val transfer = screen.get()
        awaitUntil("the host's status") { transfer.viewModel.transferInfo != null }
        assertTrue(backend.received.any { it.target == "/api/v1/host-center/status" })
        assertTrue(transfer.getString(R.string.host_center_transfer_range_all) in texts(transfer.window.decorView))
        // The served pending transfer's timeline: requested (done), in review (waiting), effective (next).
        awaitUntil("the transfer timeline") { transfer.binding.timelineContainer.childCount == 3 }
        val timeline = texts(transfer.binding.timelineContainer)
        for (step in listOf(2131887424, 2131887422, 2131887419)) assertTrue(timeline.toString(), transfer.getString(step) in timeline)

        transfer.findViewById<EditText>(R.id.agency_picker_query).setText("NOVA8")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        awaitUntil("the agency search") { backend.received.any { it.target.startsWith("/api/v1/host-center/transfer/search?q=NOVA8") } }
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
