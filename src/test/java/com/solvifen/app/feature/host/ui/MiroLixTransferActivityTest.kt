package com.solvifen.app.feature.host.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import java.time.Duration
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

/**
 * The host's agency transfer as the host center opens it (no extras): the host's status loaded with its pending transfer's
 * timeline, a typed agency code searched, picked and requested through its confirm sheet; the pending transfer cancelled
 * through its confirm dialog.
 */
@RunWith(RobolectricTestRunner::class)
class MiroLixTransferActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun statusAndTimelineLoadAndATypedCodeIsRequested() {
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
        val submit = transfer.findViewById<TextView>(R.id.transfer_submit)
        awaitUntil("the picked agency") { submit.isEnabled }
        assertTrue(texts(transfer.binding.toolGrid).toString(), texts(transfer.binding.toolGrid).any { "Nova Agency" in it })
        assertEquals("Request transfer", submit.text.toString())
        // The request waits for the confirm sheet: the agency left, the agency joined, and its send button.
        submit.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        val lines = texts(sheet.window!!.decorView)
        assertTrue(lines.toString(), "Aurora Agency" in lines && "Nova Agency" in lines)
        assertTrue(backend.received.none { it.target.endsWith("/transfer/request") })
        sheet.findViewById<View>(R.id.sheet_action_button).performClick()
        awaitUntil("the transfer request") { backend.received.any { it.method == "POST" && it.target == "/api/v1/host-center/transfer/request" } }
        assertTrue(backend.received.last { it.target.endsWith("/transfer/request") }.body.contains("NOVA8"))
        awaitUntil("the status reload") { statusLoadedAfter("/api/v1/host-center/transfer/request") }
        screen.pause().stop().destroy()
    }

    @Test
    fun thePendingTransferIsCancelled() {
        val screen = Robolectric.buildActivity(MiroLixTransferActivity::class.java, Intent()).setup()
        val transfer = screen.get()
        val cancel = transfer.findViewById<View>(R.id.transfer_cancel_request)
        awaitUntil("the pending transfer") { cancel.isShown }
        // The cancel waits for its confirm dialog's action.
        cancel.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("You will stay with Aurora Agency."))
        assertTrue(backend.received.none { it.target.endsWith("/transfer/cancel") })
        dialog.findViewById<View>(R.id.dialog_wallet_action).performClick()
        awaitUntil("the cancel request") { backend.received.any { it.method == "POST" && it.target == "/api/v1/host-center/transfer/cancel" } }
        awaitUntil("the status reload") { statusLoadedAfter("/api/v1/host-center/transfer/cancel") }
        screen.pause().stop().destroy()
    }

    /** Whether the host's status was loaded after the request to [target] (the screen's own and the owners' view models each load it). */
    private fun statusLoadedAfter(target: String) =
        backend.received.toList().dropWhile { it.target != target }.any { it.target == "/api/v1/host-center/status" }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AgencyBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AgencyBackend.stop()
    }
}
