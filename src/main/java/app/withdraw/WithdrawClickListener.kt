/*
 * Serves every button on the withdraw sheet, choosing its behaviour by an action code fixed at
 * construction. Codes 0, 18 and the default fill in preset amounts, code 1 computes the largest
 * allowed amount, and several codes move between steps or close the sheet. Other codes open
 * history, clear the draft, start a PIN reset, add an account, reload, or show the current
 * withdrawal. Codes 14 to 16 check the selected account, toggle the review checkbox and confirm
 * with a PIN. Most branches read the sheet state and the view model's security flow at click time
 * and return silently when the state is missing. Confirmation sets the sheet's loading flag and
 * passes the computed limits to the PIN dialog handlers.
 */
package app.withdraw

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import callbacks.DeferredCallback
import com.solvifen.app.R
import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity
import fields.ListUtils
import app.layout.segment.AppHelpers
import security.PinResetStarter
import util.ImageLoader
import java.math.BigDecimal
import java.math.RoundingMode

class WithdrawClickListener(
    private val screen: WithdrawFlowSheet,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val b1 = screen
        when (action) {
            0 -> {
                // Preset amount of 100; codes 18 and the default fill 10 and 50.
                b1.updateAmountText(100.0)
            }
            1 -> {
                // Fill in the largest amount allowed by balance, payout limits and remaining allowance
                val c1 = b1.getState() ?: return
                // With no matching selected account there is no method-country cap, and only the
                // settings cap applies.
                val account = c1.accounts.firstOrNull { it.id == b1.selectedAccountId }
                val methodCountry = if (account != null) WithdrawFlowSheet.findMethodCountry(c1, account) else null
                val availableCents = c1.balance.availableCents
                val security = b1.getViewModel().securityFlow.value
                // Takes the smaller of the daily and monthly remaining values, floored at 0. It is
                // null when both are absent, and then no allowance cap applies.
                val remainingFud = listOfNotNull(security?.dailyRemainingFud, security?.monthlyRemainingFud)
                    .minOrNull()
                    ?.coerceAtLeast(0.0)
                val settings = c1.settings
                // A missing, zero, negative or NaN price falls back to 1.0, so the division below
                // never divides by zero.
                val fudPrice = BigDecimal.valueOf((settings.fudPriceUsd ?: 1.0).takeIf { it > 0.0 } ?: 1.0)
                // A positive method-country maximum in cents wins and is turned into dollars.
                // Otherwise a positive, finite settings maximum in USD is used; with neither, only
                // balance and allowance limit the result.
                val maxUsd = methodCountry?.maxAmountCents?.takeIf { it > 0 }?.let { BigDecimal(it).movePointLeft(2) }
                    ?: settings.maxUserUsd?.takeIf { it > 0.0 && it.isFinite() }?.let { BigDecimal.valueOf(it) }
                var maxCents = availableCents.coerceAtLeast(0).toLong()
                if (maxUsd != null) {
                    // The USD cap is divided by the price, truncated to 2 decimals and turned into
                    // cents. Example: available 50000, cap 200.00 and price 2.0 give 100.00, which
                    // is 10000 cents.
                    maxCents = minOf(maxCents, maxUsd.divide(fudPrice, 2, RoundingMode.DOWN).movePointRight(2).toLong())
                }
                if (remainingFud != null && remainingFud.isFinite()) {
                    // Continuing the example, a remaining 75.456 truncates to 75.45, giving 7545
                    // cents, which is filled in as 75.45.
                    maxCents = minOf(maxCents, BigDecimal.valueOf(remainingFud).setScale(2, RoundingMode.DOWN).movePointRight(2).toLong())
                }
                b1.updateAmountText(maxCents.coerceAtLeast(0L) / 100.0)
            }
            2 -> {
                // Only moves on to review when a method is selected.
                if (b1.selectedMethod() != null) {
                    b1.setStep(WithdrawStep.REVIEW)
                }
            }
            3 -> {
                // The sheet closes before the history screen is launched from its context.
                b1.dismissSheet()
                val context = b1.requireContext()
                context.startActivity(Intent(context, FinancialWithdrawHistoryActivity::class.java))
            }
            4 -> {
                // Clears the draft selection, amount, name and result, empties the input and
                // rechecks the review checkbox, then closes.
                b1.selectedAccountId = null
                b1.amount = 0.0
                b1.draftName = null
                b1.resultMessage = null
                b1.getAmountStepBinding().amountInput.setText("")
                b1.getReviewStepBinding().checkbox.isChecked = true
                b1.dismissSheet()
            }
            5 -> {
                b1.dismissSheet()
            }
            6 -> {
                b1.setStep(WithdrawStep.REVIEW)
            }
            7 -> {
                b1.dismissSheet()
            }
            8 -> {
                b1.setStep(WithdrawStep.ACCOUNT)
            }
            9 -> {
                // Back navigation: step back one page, or close from the first and last page
                when (b1.step.ordinal) {
                    // Depends on the declaration order of WithdrawStep. Ordinal 1 goes back to
                    // ACCOUNT and ordinal 2 back to AMOUNT.
                    0 -> b1.dismissSheet()
                    1 -> b1.setStep(WithdrawStep.ACCOUNT)
                    2 -> b1.setStep(WithdrawStep.AMOUNT)
                    3 -> b1.dismissSheet()
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            10 -> {
                val security2 = b1.getViewModel().securityFlow.value
                if (security2 != null) {
                    // Starts only once security has loaded, passing whether a PIN is already set.
                    PinResetStarter.start(b1.parentFragmentManager, security2.pinSet, null)
                }
            }
            11 -> {
                b1.showAddAccount(null)
            }
            12 -> {
                // Hides the loading text (GONE), shows the progress bar (VISIBLE), then reloads.
                b1.getLoadingBinding().loadingText.visibility = 8
                b1.getLoadingBinding().loadingBar.visibility = 0
                b1.getViewModel().load(true)
            }
            13 -> {
                val c12 = b1.getState() ?: return
                // Opens the first pending or approved withdrawal. If there is none, nothing
                // happens.
                val withdrawalDto = c12.withdrawals.firstOrNull { WithdrawFlowSheet.isPendingOrApproved(it) } ?: return
                WithdrawDetailFactory.create(withdrawalDto, b1.countryNames, b1.methodNames)
                    .show(b1.parentFragmentManager, "WithdrawDetailBottomSheet")
            }
            14 -> {
                val c13 = b1.getState() ?: return
                // A pending withdrawal blocks a new one before any account check.
                if (WithdrawFlowSheet.hasPendingWithdrawal(c13.withdrawals)) {
                    b1.showToast(R.string.financial_withdraw_pending_message)
                    return
                }
                val account2 = c13.accounts.firstOrNull { it.id == b1.selectedAccountId }
                if (account2 == null) {
                    b1.showToast(R.string.financial_withdraw_select_account_required)
                    return
                }
                val now = ImageLoader.now()
                // Time until the account becomes usable, with negative values treated as 0.
                // Example: usableAfter 5000 ms ahead of now shows the waiting dialog.
                val untilUsable = account2.usableAfter - now
                if (ImageLoader.hasRemaining(if (untilUsable >= 0L) untilUsable else 0L)) {
                    b1.showUsableAfterDialog(account2)
                    return
                }
                val listMethodCountries = b1.getMethodCountries(account2)
                val detailString = b1.getString(R.string.financial_field_missing)
                val listF = ListUtils.missingFields(account2, listMethodCountries, detailString)
                // The flow moves to AMOUNT only with no missing fields and a non-blank full name.
                if (listF.isEmpty() && !account2.fullName.isBlank()) {
                    b1.setStep(WithdrawStep.AMOUNT)
                    return
                }
                // When only the name is blank, the field list is empty, so a generic message
                // replaces it.
                val lines = if (listF.isEmpty()) listOf(b1.getString(R.string.financial_withdraw_missing_fields)) else listF
                val builder = AlertDialog.Builder(b1.requireContext()).setTitle(R.string.financial_withdraw_missing_fields_title)
                val divider = b1.getString(R.string.financial_section_divider)
                val strString2 = b1.getString(R.string.financial_withdraw_missing_fields_message, lines.joinToString(divider))
                builder.setMessage(strString2)
                    .setNegativeButton(R.string.action_cancel, null)
                    .setPositiveButton(R.string.financial_withdraw_missing_fields_edit, DialogClickListener(b1, account2, 0))
                    .show()
            }
            15 -> {
                // The checkbox cannot be toggled while a confirmation is loading.
                if (b1.loading) {
                    return
                }
                val stepBinding = b1.getReviewStepBinding()
                stepBinding.checkbox.isChecked = !b1.getReviewStepBinding().checkbox.isChecked
            }
            16 -> {
                if (b1.loading) {
                    return
                }
                val c14 = b1.getState() ?: return
                val selectedAccount = c14.accounts.firstOrNull { it.id == b1.selectedAccountId } ?: return
                val methodCountry2 = WithdrawFlowSheet.findMethodCountry(c14, selectedAccount)
                // Limits are computed before the hold check and are only handed to the PIN
                // handlers.
                val limits = b1.getViewModel().computeWithdrawLimits(b1.amount, c14.settings, methodCountry2)
                val security3 = b1.getViewModel().securityFlow.value
                val securityHoldUntil = ImageLoader.millisUntil(security3?.withdrawHoldUntil ?: 0L)
                // An active hold shows the remaining time and leaves loading unset.
                if (ImageLoader.hasRemaining(securityHoldUntil)) {
                    val strG2 = AlertDialog.Builder(b1.requireContext()).setTitle(R.string.financial_security_hold_active_title)
                    val strString3 = b1.getString(R.string.financial_security_hold_active_message, ImageLoader.formatRemaining(b1.requireContext(), securityHoldUntil))
                    strG2.setMessage(strString3).setPositiveButton(R.string.action_ok, null).show()
                    return
                }
                // Loading is set before the PIN dialog opens, which blocks the checkbox toggle and
                // repeat confirmation while it stays set.
                b1.loading = true
                b1.updateConfirmButton()
                AppHelpers.showWithdrawPin(
                    b1.parentFragmentManager,
                    if (security3 != null && security3.pinSet) PinMode.ENTER else PinMode.NONE,
                    SeatMenuItem.WITHDRAW,
                    WithdrawPinResultHandler(b1, limits, selectedAccount),
                    DeferredCallback(b1, 18, limits),
                )
            }
            17 -> {
                b1.setStep(WithdrawStep.ACCOUNT)
            }
            18 -> {
                b1.updateAmountText(10.0)
            }
            else -> {
                b1.updateAmountText(50.0)
            }
        }
    }
}
