package app.withdraw

import android.view.View
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawalDto
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.requested
import com.solvifen.app.feature.wallet.WalletScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The withdraw flow's first step as the wallet opens it: the served balance and account, and moving on with the chosen account. */
@RunWith(RobolectricTestRunner::class)
class WithdrawFlowSheetTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun firstStepShowsTheServedAccountAndGoesOnWithIt() {
        val wallet = Robolectric.buildActivity(WalletActivity::class.java, WalletActivity.createWalletIntent(RuntimeEnvironment.getApplication())).setup()
        val activity = wallet.get()
        activity.openWithdrawFlow()
        awaitUntil("the withdraw sheet") { (activity.supportFragmentManager.findFragmentByTag("FinancialWithdrawFlowBottomSheet") as WithdrawFlowSheet?)?.binding != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("FinancialWithdrawFlowBottomSheet") as WithdrawFlowSheet
        val step = sheet.binding!!.stepAccount
        // 25000 cents available.
        val available = activity.getString(R.string.withdraw_flow_available_fud, "250.00")
        awaitUntil("the served balance and account") { step.tvAvailableAmount.text.toString() == available && step.rvAccounts.childCount > 0 }
        for (path in listOf("balance", "withdraw/settings", "withdraw/accounts", "withdraw/countries", "withdraw/methods", "withdrawals")) {
            assertTrue(path, requested("/api/v1/financial-wallet/$path"))
        }
        assertTrue(texts(step.rvAccounts).toString(), "Ada Obi" in texts(step.rvAccounts))
        assertFalse(step.btnConfirmAccount.isEnabled)

        step.rvAccounts.getChildAt(0).findViewById<View>(R.id.withdrawAccountCard).performClick()
        assertEquals(15, sheet.selectedAccountId)
        assertTrue(step.btnConfirmAccount.isEnabled)
        step.btnConfirmAccount.performClick()
        assertEquals(WithdrawStep.AMOUNT, sheet.step)
        assertEquals("Ada Obi", sheet.binding!!.stepAmount.tvSelectedAccountName.text.toString())
        wallet.pause().stop().destroy()
    }

    @Test
    fun onlyAPendingOrApprovedWithdrawalHoldsTheFlow() {
        fun withdrawal(status: String) = WithdrawalDto(61, "W-61", 1001, 5000, 100, 5100, "NG", "bank", status, 1765800000)
        assertTrue(WithdrawFlowSheet.hasActiveWithdrawal(listOf(withdrawal("rejected"), withdrawal(" Pending "))))
        assertTrue(WithdrawFlowSheet.hasActiveWithdrawal(listOf(withdrawal("APPROVED"))))
        assertFalse(WithdrawFlowSheet.hasActiveWithdrawal(listOf(withdrawal("rejected"), withdrawal("paid"))))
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
