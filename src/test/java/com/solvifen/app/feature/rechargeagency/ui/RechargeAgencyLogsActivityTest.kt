/*
 * Drives RechargeAgencyLogsActivity against the backend that WalletScreens starts once per class,
 * signing in through WalletScreens before each test. The test waits until the first page shows the
 * served diamond entry's amount and remaining balance, and checks the logs request and its bearer
 * token. It then taps the first row of the first page and waits for the detail bottom sheet.
 * backend, awaitUntil and texts are shared WalletScreens helpers, so received is cleared first to
 * keep the assertions to this test.
 */
package com.solvifen.app.feature.rechargeagency.ui

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.solvifen.app.R
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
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

/** The recharge agency's logs, as the agency wallet's logs link starts them: the served diamond entry, and its detail sheet on a tap. */
@RunWith(RobolectricTestRunner::class)
class RechargeAgencyLogsActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun logsListTheServedEntryAndATapOpensItsDetail() {
        val intent = Intent(RuntimeEnvironment.getApplication(), RechargeAgencyLogsActivity::class.java)
        val screen = Robolectric.buildActivity(RechargeAgencyLogsActivity::class.java, intent).setup()
        val activity = screen.get()
        // A diamond sale of 300 that left 8,500.
        val amount = activity.getString(R.string.amount, "-", "300")
        awaitUntil("the served diamond entry") { texts(activity.window.decorView).let { amount in it && "8,500" in it } }
        val logs = backend.received.first { it.target.startsWith("/api/v1/recharge-agency/logs/diamond") }
        // The first diamond page asks for 30 entries.
        assertEquals("/api/v1/recharge-agency/logs/diamond?limit=30", logs.target)
        assertEquals("Bearer wallet-token-1001", logs.headers["authorization"])

        // vhs[0] holds the first page, and its first child is the served entry's row.
        activity.pagerAdapter.vhs.get(0).recyclerView.getChildAt(0).performClick()
        awaitUntil("the transaction detail") {
            (activity.supportFragmentManager.findFragmentByTag("RechargeAgencyTransactionDetailBottomSheet") as DialogFragment?)?.view != null
        }
        val sheet = activity.supportFragmentManager.findFragmentByTag("RechargeAgencyTransactionDetailBottomSheet") as DialogFragment
        // The sheet must show the entry's reference, sale-81. On failure, the message prints all
        // of the sheet's texts.
        assertTrue(texts(sheet.requireView()).toString(), "sale-81" in texts(sheet.requireView()))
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
