/*
 * Opens the financial history screen against the backend's stored ledger, taps the first row and
 * checks the detail sheet that this tap shows. The sheet must show the entry's title and its
 * signed amount. Signing in, clearing requests, waiting on the looper and reading the visible
 * texts all come from WalletScreens. The backend is started and stopped once for the class.
 */
package com.solvifen.app.feature.wallet.financial

import android.content.Intent
import com.solvifen.app.R
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ledger entry's detail sheet, as a tap on its financial history row opens it. */
@RunWith(RobolectricTestRunner::class)
class FUDTransactionDetailBottomSheetDialogFragmentTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun rowTapShowsTheEntrysDetail() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FinancialHistoryActivity::class.java)
        val screen = Robolectric.buildActivity(FinancialHistoryActivity::class.java, intent).setup()
        val activity = screen.get()
        // The ledger loads in the background, so the test waits until its row text is shown.
        awaitUntil("the served ledger entry") { "Gift received" in texts(activity.window.decorView) }

        // Child 0 is the first row shown.
        activity.tableBinder.recyclerView.getChildAt(0).performClick()
        // A non-null binding means the sheet's view exists, so the requireView call below cannot
        // throw.
        awaitUntil("the detail sheet") {
            (activity.supportFragmentManager.findFragmentByTag("FUDTransactionDetailBottomSheet") as FUDTransactionDetailBottomSheetDialogFragment?)?.binding != null
        }
        val sheet = activity.supportFragmentManager.findFragmentByTag("FUDTransactionDetailBottomSheet") as FUDTransactionDetailBottomSheetDialogFragment
        // Only visible text views are read, so hidden fields do not match.
        val shown = texts(sheet.requireView())
        // The GIFT credit of 12345 cents: a received gift of +123.45.
        assertTrue(shown.toString(), "Gift received" in shown)
        // The amount format is filled with the sign "+" and 12345 / 100 = 123.45.
        assertTrue(shown.toString(), activity.getString(R.string.wd_detail_amount_u, "+", "123.45") in shown)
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
