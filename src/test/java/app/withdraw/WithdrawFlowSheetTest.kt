/*
 * Drives WithdrawFlowSheet from the wallet's financial tab against the backend WalletScreens runs.
 * By default that backend serves one account with id 15 and a PIN set, and serving swaps in
 * another answer for the length of a block. openFlow waits until both the account list and the
 * security state are loaded, review walks account then amount to the review step, and pinSheet
 * waits for the PIN sheet the flow adds as a child fragment. The tests then check the step
 * reached, the POST bodies recorded in backend.received, and whether the PIN sheet appeared.
 */
package app.withdraw

import android.view.View
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawalDto
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.requested
import com.solvifen.app.feature.wallet.WalletScreens.serving
import com.solvifen.app.feature.wallet.WalletScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The withdraw flow as the wallet's financial tab opens it: accounts, a withdrawal confirmed with the PIN, a new payout account. */
@RunWith(RobolectricTestRunner::class)
class WithdrawFlowSheetTest {
    /**
     * Nullable because the status test never opens a wallet, and tearDown then skips it.
     */
    private var wallet: ActivityController<WalletActivity>? = null

    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        wallet?.pause()?.stop()?.destroy()
        WalletScreens.signOut()
    }

    /** The financial tab's withdraw button, then the sheet once it shows the served account and PIN state. */
    private fun openFlow(): WithdrawFlowSheet {
        // also stores the controller before anything below can fail, so tearDown still destroys
        // the activity.
        val activity = Robolectric.buildActivity(WalletActivity::class.java, WalletActivity.createWalletIntent(RuntimeEnvironment.getApplication())).setup().also { wallet = it }.get()
        // Tab 1 shows the financial page whose secondary button opens the flow.
        activity.binding.tabs.getTabAt(1)!!.select()
        activity.financialBinding.secondaryButton.performClick()
        fun sheet() = activity.supportFragmentManager.findFragmentByTag("FinancialWithdrawFlowBottomSheet") as WithdrawFlowSheet?
        awaitUntil("the withdraw sheet with the served account") {
            // Both conditions are needed: the account row is bound, and the PIN state the confirm
            // path reads has loaded.
            sheet()?.binding?.stepAccount?.rvAccounts?.childCount == 1 && sheet()!!.viewModel.securityFlow.value != null
        }
        return sheet()!!
    }

    /** The PIN sheet the flow opened, once it shows its keypad. */
    private fun pinSheet(flow: WithdrawFlowSheet): PinResetFragment {
        // The flow adds the PIN sheet to its own child fragment manager. A non-null binding means
        // the keypad view exists.
        awaitUntil("the PIN sheet") { (flow.childFragmentManager.findFragmentByTag("WithdrawPinBottomSheet") as PinResetFragment?)?.binding != null }
        return flow.childFragmentManager.findFragmentByTag("WithdrawPinBottomSheet") as PinResetFragment
    }

    @Test
    fun firstStepShowsTheServedAccountAndGoesOnWithIt() {
        val sheet = openFlow()
        val step = sheet.binding!!.stepAccount
        // 25000 cents available.
        assertEquals(sheet.getString(R.string.withdraw_flow_available_fud, "250.00"), step.tvAvailableAmount.text.toString())
        // Opening the flow loads each of these, checked one by one so a failure names the missing
        // path.
        for (path in listOf("balance", "withdraw/settings", "withdraw/accounts", "withdraw/countries", "withdraw/methods", "withdrawals")) {
            assertTrue(path, requested("/api/v1/financial-wallet/$path"))
        }
        assertTrue(texts(step.rvAccounts).toString(), "Ada Obi" in texts(step.rvAccounts))
        // Confirm stays disabled until an account is picked.
        assertFalse(step.btnConfirmAccount.isEnabled)

        step.rvAccounts.getChildAt(0).findViewById<View>(R.id.withdrawAccountCard).performClick()
        // The tapped card selects the served account's id, 15.
        assertEquals(15, sheet.selectedAccountId)
        assertTrue(step.btnConfirmAccount.isEnabled)
        step.btnConfirmAccount.performClick()
        assertEquals(WithdrawStep.AMOUNT, sheet.step)
        assertEquals("Ada Obi", sheet.binding!!.stepAmount.tvSelectedAccountName.text.toString())
    }

    /** The served account chosen and 100 FUD asked for: the flow's review step. */
    private fun review(sheet: WithdrawFlowSheet) {
        val b = sheet.binding!!
        b.stepAccount.rvAccounts.getChildAt(0).findViewById<View>(R.id.withdrawAccountCard).performClick()
        b.stepAccount.btnConfirmAccount.performClick()
        // Typed as "100", it is sent as "100.00" in the withdrawal body.
        b.stepAmount.etAmount.setText("100")
        b.stepAmount.btnContinue.performClick()
        assertEquals(WithdrawStep.REVIEW, sheet.step)
    }

    /**
     * filter rather than single, so the retry test can count both attempts.
     */
    private fun withdrawalPosts() = backend.received.filter { it.method == "POST" && it.target == "/api/v1/financial-wallet/withdrawals" }

    @Test
    fun withdrawalIsConfirmedWithThePin() {
        val sheet = openFlow()
        val b = sheet.binding!!
        review(sheet)
        // With a PIN set, confirming opens the PIN sheet instead of posting.
        b.stepReview.btnConfirm.performClick()

        // The served PIN state is "set": the PIN sheet asks for it, and the full PIN submits the withdrawal.
        val pin = pinSheet(sheet)
        assertEquals(pin.getString(R.string.subtitle_withdraw_pin), pin.binding!!.subtitleText.text.toString())
        type(pin, "135792")
        // The sixth digit submits the withdrawal with no further tap.
        awaitUntil("the result step") { sheet.step == WithdrawStep.RESULT }
        val post = backend.received.single { it.method == "POST" && it.target == "/api/v1/financial-wallet/withdrawals" }
        assertTrue(post.body, "\"account_id\":15" in post.body && "\"pin\":\"135792\"" in post.body && "\"amount\":\"100.00\"" in post.body)
        assertEquals(View.VISIBLE, b.stepResult.layoutSuccess.visibility)
        assertEquals("W-77", b.stepResult.tvReference.text.toString())
        // The PIN sheet is removed once the withdrawal succeeds.
        assertFalse(pin.isAdded)
    }

    @Test
    fun withdrawalNeedingNoPinIsSentOnce(): Unit = serving("GET", "financial-wallet/withdraw/security", NO_PIN) {
        val sheet = openFlow()
        review(sheet)
        // No PIN is set: the withdrawal is tried without one, and the gateway takes it.
        sheet.binding!!.stepReview.btnConfirm.performClick()
        awaitUntil("the result step") { sheet.step == WithdrawStep.RESULT }
        assertEquals("W-77", sheet.binding!!.stepResult.tvReference.text.toString())
        // Exactly one withdrawal POST went out, with the empty PIN field, and no PIN sheet was
        // added.
        assertTrue("\"pin\":\"\"" in withdrawalPosts().single().body)
        assertNull(sheet.childFragmentManager.findFragmentByTag("WithdrawPinBottomSheet"))
    }

    @Test
    fun withdrawalWithNoPinSetHasThePinCreatedFirst(): Unit = serving("GET", "financial-wallet/withdraw/security", NO_PIN) {
        val sheet = openFlow()
        review(sheet)
        // The gateway refuses the withdrawal tried without a PIN, as none is set: the PIN sheet opens to create one.
        val pin = serving("POST", "financial-wallet/withdrawals", """{"detail":{"code":"PIN_NOT_SET","message":"Set a withdrawal PIN first."}}""", 400) {
            sheet.binding!!.stepReview.btnConfirm.performClick()
            pinSheet(sheet)
        }
        // With no PIN set, the sheet opens at NEW, as there is no current PIN to ask for.
        assertEquals(CodeEntryMode.NEW, pin.step)
        type(pin, "246813")
        awaitUntil("the repeat step") { pin.step == CodeEntryMode.REPEAT }
        type(pin, "246813")
        // The new PIN is set, then the withdrawal goes out once more, with it.
        awaitUntil("the result step") { sheet.step == WithdrawStep.RESULT }
        // The new PIN is set through its own request, which carries only that PIN.
        assertEquals("{\"pin\":\"246813\"}", backend.received.single { it.method == "POST" && it.target.endsWith("/withdraw/pin") }.body)
        // Two withdrawal attempts in order: the first without the new PIN, the retry with it.
        assertEquals(listOf(false, true), withdrawalPosts().map { "\"pin\":\"246813\"" in it.body })
        assertEquals("W-77", sheet.binding!!.stepResult.tvReference.text.toString())
    }

    @Test
    fun securityRowOpensThePinManager() {
        val sheet = openFlow()
        sheet.binding!!.stepAccount.layoutSecurity.performClick()
        // The served PIN is set: the manager takes it as the current PIN, to change it.
        val pin = pinSheet(sheet)
        assertEquals(pin.getString(R.string.subtitle_manage_pin_new), pin.binding!!.subtitleText.text.toString())
        type(pin, "135792")
        awaitUntil("the new PIN step") { pin.step == CodeEntryMode.NEW }
        // Entering the current PIN only moves the step. Nothing is posted until the change itself.
        assertTrue(backend.received.none { it.method == "POST" })
    }

    @Test
    fun newPayoutAccountIsSavedBehindThePin() {
        val sheet = openFlow()
        sheet.binding!!.stepAccount.btnAddAccount.performClick()
        // The wait lasts until the countries have loaded, since the country picker lists them.
        awaitUntil("the account sheet") { (sheet.childFragmentManager.findFragmentByTag("withdraw-flow-add-account") as WithdrawAccountDialog?)?.countries?.isNotEmpty() == true }
        val dialog = sheet.childFragmentManager.findFragmentByTag("withdraw-flow-add-account") as WithdrawAccountDialog
        val form = dialog.binding!!
        form.countryRow.root.performClick()
        pick(0)
        // The methods load only after a country is picked.
        awaitUntil("the country's methods") { dialog.methods.isNotEmpty() }
        form.methodRow.root.performClick()
        // The first method listed is the one sent as "mobile".
        pick(0)
        form.fullNameInput.setText("Chidi Eze")
        form.phoneInput.setText("+2348012345678")
        form.submitButton.performClick()

        // Nothing is saved before the PIN is given.
        assertFalse(backend.received.any { it.method == "POST" && it.target.endsWith("/withdraw/accounts") })
        val pin = pinSheet(sheet)
        assertEquals(pin.getString(R.string.subtitle_add_method_pin), pin.binding!!.subtitleText.text.toString())
        type(pin, "135792")
        // The account dialog closes once the save with the PIN is done.
        awaitUntil("the account sheet to close") { !dialog.isAdded }
        val post = backend.received.single { it.method == "POST" && it.target == "/api/v1/financial-wallet/withdraw/accounts" }
        assertTrue(post.body, "\"pin\":\"135792\"" in post.body && "\"method_code\":\"mobile\"" in post.body && "\"full_name\":\"Chidi Eze\"" in post.body)
    }

    @Test
    fun onlyAPendingOrApprovedWithdrawalHoldsTheFlow() {
        fun withdrawal(status: String) = WithdrawalDto(61, "W-61", 1001, 5000, 100, 5100, "NG", "bank", status, 1765800000)
        // " Pending " still counts, so the status is matched with surrounding spaces trimmed and
        // case ignored. A list counts if any one entry is active.
        assertTrue(WithdrawFlowSheet.hasActiveWithdrawal(listOf(withdrawal("rejected"), withdrawal(" Pending "))))
        assertTrue(WithdrawFlowSheet.hasActiveWithdrawal(listOf(withdrawal("APPROVED"))))
        // Rejected and paid withdrawals do not hold the flow.
        assertFalse(WithdrawFlowSheet.hasActiveWithdrawal(listOf(withdrawal("rejected"), withdrawal("paid"))))
    }

    /** Taps the item at [index] of the list dialog shown last. */
    private fun pick(index: Int) {
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        // Clicks the item as a tap would, so the dialog's item listener runs with that index.
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
    }

    companion object {
        /** The security answer of a user who has set no PIN. */
        private const val NO_PIN = """{"pin_set":false,"pin_required":true,"pin_locked_until":0,"withdraw_hold_until":0,"phone_bound":true,"phone_masked":"+234 *** 21","pin_removable":false}"""

        /** Taps [digits] on the PIN sheet's keypad. */
        internal fun type(sheet: PinResetFragment, digits: String) {
            val b = sheet.binding!!
            // Keys are listed by digit, so a digit's value is its index.
            val keys = listOf(b.key0, b.key1, b.key2, b.key3, b.key4, b.key5, b.key6, b.key7, b.key8, b.key9)
            // '7' - '0' is 7, which taps key7. Any character other than 0–9 gives an index outside
            // the list and throws.
            digits.forEach { keys[it - '0'].performClick() }
        }

        /**
         * One backend serves every test of the class, and its recorded requests are cleared in
         * setUp.
         */
        @BeforeClass
        @JvmStatic
        fun startBackend() = WalletScreens.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = WalletScreens.stop()
    }
}
