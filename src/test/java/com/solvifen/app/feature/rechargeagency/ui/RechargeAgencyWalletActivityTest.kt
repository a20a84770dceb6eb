/*
 * Drives RechargeAgencyWalletActivity against the WalletScreens backend, signing in before each
 * test and out after. Tests wait on visible texts or views, then check what was asked for with
 * requested and what the wallet fragment shows. WalletScreens.serving gives one endpoint a failing
 * status for the length of its block, which covers both a failed ledger and a failed agency load.
 * The refresh test clears received after the first load, so only the reload counts.
 */
package com.solvifen.app.feature.rechargeagency.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.recharge.agency.RechargeAgencyWalletFragment
import com.solvifen.app.R
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.requested
import com.solvifen.app.feature.wallet.WalletScreens.texts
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

/** The recharge agency wallet, as the wallet's shortcut starts it: the served agency and its balances, a failed load, and a pull to refresh. */
@RunWith(RobolectricTestRunner::class)
class RechargeAgencyWalletActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun agencyWalletShowsTheServedAgencyAndCopiesItsCode() {
        val context = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RechargeAgencyWalletActivity::class.java, Intent(context, RechargeAgencyWalletActivity::class.java)).setup()
        val activity = screen.get()
        // Waits for the agency name and the 8,800 balance. The diamond logs must have been asked
        // for as well.
        awaitUntil("the served agency") { texts(activity.window.decorView).let { "Harbor Agency" in it && "8,800" in it } }
        assertTrue(requested("/api/v1/recharge-agency/logs/diamond"))

        // Clicking primaryLinkText copies the agency code, so the clipboard's first item must be
        // RA-77.
        activity.findViewById<View>(R.id.primaryLinkText).performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("RA-77", clipboard.primaryClip?.getItemAt(0)?.text.toString())
        screen.pause().stop().destroy()
    }

    @Test
    fun recentActivityRowOpensItsDetail() {
        val context = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RechargeAgencyWalletActivity::class.java, Intent(context, RechargeAgencyWalletActivity::class.java)).setup()
        val activity = screen.get()
        val recent = activity.findViewById<RecyclerView>(R.id.recentActivityList)
        // childCount turns above 0 once a served sale is bound into the recent list.
        awaitUntil("the served sale") { recent.childCount > 0 }
        recent.getChildAt(0).performClick()
        awaitUntil("the sale's detail") { activity.supportFragmentManager.findFragmentByTag("RechargeAgencyTransactionDetailBottomSheet")?.view != null }
        // The sheet's texts must include the counterpart's name from the fixture sale.
        assertTrue("Omar" in texts(activity.supportFragmentManager.findFragmentByTag("RechargeAgencyTransactionDetailBottomSheet")!!.requireView()))
        screen.pause().stop().destroy()
    }

    @Test
    fun recentActivityShowsTheLoadErrorWhenALedgerFails(): Unit = WalletScreens.serving("GET", "recharge-agency/logs/fud", "{}", 500) {
        val context = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RechargeAgencyWalletActivity::class.java, Intent(context, RechargeAgencyWalletActivity::class.java)).setup()
        val activity = screen.get()
        val empty = activity.findViewById<TextView>(R.id.recentActivityEmpty)
        val recent = activity.findViewById<RecyclerView>(R.id.recentActivityList)
        awaitUntil("the recent activity's end") {
            // Waits until the fud ledger has been asked and the recent list has settled, showing
            // either rows or a non-empty message. The asserts below then check the outcome and not
            // a loading state.
            requested("/api/v1/recharge-agency/logs/fud") && (recent.childCount > 0 || empty.visibility == View.VISIBLE && empty.text.isNotEmpty())
        }
        // The served diamond sale is not shown as if it were all there is.
        assertEquals(0, recent.childCount)
        // The message must differ from the ordinary no-activity text, so a failed ledger reads as
        // an error rather than as an empty history.
        assertTrue(empty.text.toString(), empty.text.toString() != activity.getString(R.string.my_agency_recent_empty))
        screen.pause().stop().destroy()
    }

    @Test
    fun agencyThatFailsToLoadShowsTheError(): Unit = WalletScreens.serving("GET", "recharge-agency/status", """{"detail":"unavailable"}""", 503) {
        val context = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RechargeAgencyWalletActivity::class.java, Intent(context, RechargeAgencyWalletActivity::class.java)).setup()
        val activity = screen.get()
        awaitUntil("the load error") { "Could not load your agency." in texts(activity.window.decorView) }
        // single: exactly one RechargeAgencyWalletFragment must exist on the screen.
        val wallet = activity.supportFragmentManager.fragments.filterIsInstance<RechargeAgencyWalletFragment>().single()
        // The loading bar is hidden once the error is shown.
        assertEquals(View.GONE, wallet.binding!!.loadingBar.visibility)
        screen.pause().stop().destroy()
    }

    @Test
    fun pullToRefreshReloadsTheAgencyAndEnds() {
        val context = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RechargeAgencyWalletActivity::class.java, Intent(context, RechargeAgencyWalletActivity::class.java)).setup()
        val activity = screen.get()
        awaitUntil("the served agency") { "Harbor Agency" in texts(activity.window.decorView) }
        val layout = activity.supportFragmentManager.fragments.filterIsInstance<RechargeAgencyWalletFragment>().single().binding!!.pullRefreshLayout
        // Cleared after the first load, so the status request awaited below can only come from the
        // refresh.
        backend.received.clear()
        // A downward drag of 890 pixels at x 100: down at y 10, moves to 200 and 900, up at 900,
        // all at time 0.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // Passes only when the status was asked for again and the refresh indicator has stopped.
        awaitUntil("the reload and the indicator's end") { requested("/api/v1/recharge-agency/status") && !layout.isRefreshing() }
        screen.pause().stop().destroy()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = WalletScreens.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = WalletScreens.stop()
    }
}
