/*
 * Runs a four-step withdrawal bottom sheet (payout account, amount, review, result) whose
 * ViewFlipper shows the child at the current WithdrawStep ordinal. The view model's balanceFlow
 * and securityFlow both feed applyState, which redraws only the step on screen. Every renderer
 * reads the latest ReadyState through the state getter and does nothing while it is absent. Amount
 * edits are parsed into amount, and each edit reruns the fee preview and validation that enable
 * Continue. Confirming on review goes through requestPinThen and runBehindPin, which open the PIN
 * sheet and call submitWithdrawal, then setStep moves to RESULT with either the returned reference
 * or the error.
 */
package app.withdraw

import app.core.refresh.postThrottledWindowUpdate
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.ComponentDialog
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.core.network.model.WithdrawMethodCountryDto
import com.solvifen.app.core.network.model.WithdrawalDto
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.labels.WithdrawLabels
import app.util3.AppUtils
import app.layout.segment.showWithdrawPin
import app.ui.back.SheetBackCallback
import app.ui.binding.SheetWithdrawCreateBinding
import app.ui.binding.WithdrawDetailRowBinding
import app.ui.sheet.AppBottomSheetFragment
import app.ui.window.AgencyRowBinder
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util4.ImageLoader
import app.wallet2.PhaseTimer
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class WithdrawFlowSheet : AppBottomSheetFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! in this class assumes
     * the view still exists.
     */
    internal var binding: SheetWithdrawCreateBinding? = null

    internal val viewModel: WithdrawViewModel by viewModels()
    /**
     * setStep assigns this together with the flipper index, and applyState and runBehindPin read
     * it to decide what to redraw and which PIN reason to send.
     */
    @set:JvmName("setStepValue") internal var step: WithdrawStep = WithdrawStep.ACCOUNT
    /**
     * Null until a usable account is tapped. Later renderers look this id up in state.accounts and
     * return early when it is not found.
     */
    internal var selectedAccountId: Int? = null
    /**
     * Parsed from the amount field on every edit. Text that does not parse, such as "" or ".",
     * becomes 0.0, which hides the preview and disables Continue.
     */
    internal var amount: Double = 0.0
    /**
     * Set from submitWithdrawal's return value inside the PIN-protected call. RESULT counts as
     * success only when this is non-null and resultMessage is null, and it shows this value as the
     * reference.
     */
    internal var draftName: String? = null
    /**
     * Error text for the RESULT step. The success path clears it to null before switching steps.
     */
    internal var resultMessage: String? = null
    /**
     * Value shown on the success screen. The confirm handler copies amount into it when the
     * submission succeeds.
     */
    internal var fee: Double = 0.0
    /**
     * True from the confirm tap until the PIN or submit outcome arrives. While it is true, the
     * confirm button is disabled, the progress indicator shows, and updateReviewStep does not tick
     * the checkbox.
     */
    internal var loading: Boolean = false
    private lateinit var accountsAdapter: AccountsAdapter
    internal var countryNames: Map<String, String> = emptyMap()
    internal var methodNames: Map<String, String> = emptyMap()
    /**
     * getMethodCountries looks keys up as trimmed, US-locale upper-case method codes, so keys only
     * match when stored in that form.
     */
    private var methodCountries: Map<String, List<*>> = emptyMap()
    private val collectedIds = mutableSetOf<String>()
    /**
     * Null whenever balanceFlow holds anything other than ReadyState, which makes each step
     * renderer return without touching the views.
     */
    private val state: ReadyState? get() = viewModel.balanceFlow.value as? ReadyState

    /**
     * Adapts runBehindPin to a typed Result<Unit>. Any outcome is mapped to Unit, and a null
     * outcome (sheet closed without one) becomes a CancellationException failure, which the
     * confirm handler treats as a quiet cancel rather than an error. The submission runs in the
     * fragment's lifecycleScope and hands runApiCall's Result to done. A null PIN is passed on as
     * an empty string.
     */
    private fun requestPinThen(onPinResult: (Result<Unit>) -> Unit, onAllow: suspend (String) -> Unit) {
        // A refusal comes back as the gateway's error (runApiCall), which the PIN sheet reads as a
        // wrong or locked PIN.
        runBehindPin({ result -> onPinResult((result as Result<*>?)?.map { } ?: Result.failure(CancellationException())) }) { pin, done ->
            lifecycleScope.launch {
                (done as (Result<*>) -> Unit)(viewModel.runApiCall(R.string.withdraw_error_pin_invalid) { onAllow((pin as String?).orEmpty()) })
            }
        }
    }

    /**
     * Runs [submit] (given the PIN, or null when none is asked for yet, and the callback for its
     * outcome) behind the PIN check; [onResult] gets the last outcome, or null when the PIN sheet
     * closed without one. Adding a payout account goes through it (ActionDispatcher2 kind 15).
     */
    internal fun runBehindPin(onResult: (Any?) -> Unit, submit: (Any?, Any?) -> Any?) {
        // When the fragment is detached, the caller gets a cancellation at once and no sheet is
        // opened, because childFragmentManager is only usable while the fragment is attached.
        if (!isAdded) {
            onResult(Result.failure<Unit>(CancellationException()))
            return
        }
        val fragmentManager = childFragmentManager
        // Read once when the sheet opens. A null value makes the pinSet check false, so the sheet
        // opens in CREATE_OR_VERIFY mode.
        val security = viewModel.securityFlow.value
        // A set PIN opens the sheet at once; without one the action is tried first (showWithdrawPin's modes).
        // The review step's confirm asks for the withdrawal; the account step adds a payout account.
        fragmentManager.showWithdrawPin(
            if (security?.pinSet == true) WithdrawPinMode.CHANGE else WithdrawPinMode.CREATE_OR_VERIFY,
            if (step == WithdrawStep.REVIEW) PinReason.WITHDRAW_REQUEST else PinReason.ADD_METHOD,
            { pin, done -> submit(pin, done) },
        ) { result -> if (isAdded) onResult(result) }
    }

    /**
     * Uses the same overlay that onCreateDialog passes to its BottomSheetDialog.
     */
    override fun getTheme(): Int = R.style.ThemeOverlay_SolviFen_WithdrawSheet

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.ThemeOverlay_SolviFen_WithdrawSheet).apply {
            setOnShowListener {
                // Opens the sheet fully expanded rather than at peek height, so each step's whole
                // content shows without dragging.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.sheet_withdraw_create, container, false)
        binding = SheetWithdrawCreateBinding.bind(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PhaseTimer.log("withdraw.flow.sheet.open", null)
        val b = binding!!
        b.btnBackAccount.setOnClickListener { dismiss() }
        // Goes to the previous ordinal: AMOUNT (1) to ACCOUNT (0), REVIEW (2) to AMOUNT (1).
        // setStep hides this button on ACCOUNT and RESULT.
        b.btnBackAmount.setOnClickListener { setStep(WithdrawStep.values()[step.ordinal - 1]) }
        (dialog as? ComponentDialog)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            SheetBackCallback(b.btnBackAccount, b.btnBackAmount),
        )

        accountsAdapter = AccountsAdapter(
            { account: WithdrawAccountDto ->
                if (account.usableAfter > ImageLoader.currentEpochSeconds()) {
                    showUsableAfterDialog(account)
                } else {
                    selectedAccountId = account.id
                    updateAccountStep()
                }
            },
            { account: WithdrawAccountDto ->
                showAddAccount(account)
            },
        )
        // Opens the PIN manager as the wallet's security badge does; the PIN state is reloaded once it closes.
        b.stepAccount.layoutSecurity.setOnClickListener {
            // A missing security value counts as no PIN set. When the PIN sheet closes,
            // refreshData reloads the data so the badge and the PIN mode match.
            AgencyRowBinder.showWithdrawPinSheet(childFragmentManager, viewModel.securityFlow.value?.pinSet == true) { viewModel.refreshData() }
        }
        b.stepAccount.rvAccounts.layoutManager = LinearLayoutManager(requireContext())
        b.stepAccount.rvAccounts.adapter = accountsAdapter
        b.stepAccount.btnAddAccount.setOnClickListener { showAddAccount(null) }
        b.stepAccount.tvAddAccount.setOnClickListener { showAddAccount(null) }
        // Tapping the pending-withdrawal warning reloads the data with load(true), so the warning
        // clears once the blocking withdrawal is no longer active.
        b.stepAccount.layoutPendingWarning.setOnClickListener { viewModel.load(true) }
        // updateAccountStep enables this only when an account is selected and no withdrawal is
        // active.
        b.stepAccount.btnConfirmAccount.setOnClickListener { setStep(WithdrawStep.AMOUNT) }
        b.stepAmount.chipQuarter.setOnClickListener {
            // Converts cents to units and takes a share. For example, 12345 cents gives 123.45, a
            // quarter of that is 30.8625, and it is written as "30.86", which the text listener
            // then parses back into amount.
            state?.let { setAmountText(it.balance.availableCents / 100.0 * 0.25) }
        }
        b.stepAmount.chipHalf.setOnClickListener {
            state?.let { setAmountText(it.balance.availableCents / 100.0 * 0.5) }
        }
        b.stepAmount.chip75.setOnClickListener {
            state?.let { setAmountText(it.balance.availableCents / 100.0 * 0.75) }
        }
        b.stepAmount.chipMax.setOnClickListener {
            state?.let { setAmountText(it.balance.availableCents / 100.0) }
        }
        b.stepAmount.chipCustom.setOnClickListener { b.stepAmount.etAmount.requestFocus() }
        // Appends AmountInputFilter to the field's existing filters instead of replacing them.
        b.stepAmount.etAmount.filters = b.stepAmount.etAmount.filters + AmountInputFilter()
        b.stepAmount.etAmount.doAfterTextChanged { text ->
            amount = text?.toString()?.toDoubleOrNull() ?: 0.0
            // Reruns the preview and validation on every keystroke, so the error text and Continue
            // always match the current text.
            updateAccountReview()
        }
        b.stepAmount.etAmount.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && b.stepAmount.btnContinue.isEnabled) {
                setStep(WithdrawStep.REVIEW)
                true
            } else {
                false
            }
        }
        b.stepAmount.rowAmount.setOnClickListener { b.stepAmount.etAmount.requestFocus() }
        b.stepAmount.btnContinue.setOnClickListener { setStep(WithdrawStep.REVIEW) }
        b.stepReview.btnChangeAmount.setOnClickListener { setStep(WithdrawStep.AMOUNT) }
        b.stepReview.cbPayoutConfirmed.setOnCheckedChangeListener { _, _ -> updateConfirmButton() }
        b.stepReview.rowAmount.setOnClickListener { setStep(WithdrawStep.AMOUNT) }
        b.stepReview.btnConfirm.setOnClickListener {
            // Nothing happens without a selected account. Otherwise the button is disabled and the
            // progress indicator shown before the PIN sheet opens.
            val accountId = selectedAccountId ?: return@setOnClickListener
            loading = true
            updateConfirmButton()
            requestPinThen({ result ->
                loading = false
                result.onSuccess {
                    resultMessage = null
                    fee = amount
                    setStep(WithdrawStep.RESULT)
                }.onFailure { error ->
                    if (error is CancellationException) {
                        updateConfirmButton()
                    } else {
                        resultMessage = error.message
                        setStep(WithdrawStep.RESULT)
                    }
                }
            }) { pin ->
                draftName = viewModel.submitWithdrawal(accountId, amount, pin)
            }
        }

        // These collectors are tied to the view lifecycle, since applyState reads binding!!,
        // which is null after onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.balanceFlow.collect { applyState() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.securityFlow.collect { applyState() }
        }
        // This collector is tied to the view lifecycle, like the two above.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.balanceFlow.collect { updateConfirmButton() }
        }
        // Renders the account step before any data arrives. The renderers return early on a null
        // state, and the collectors above redraw once the data loads.
        setStep(WithdrawStep.ACCOUNT)
        viewModel.load(false)
        // The PIN state decides how the PIN check opens (requestPinThen) and what the account
        // step shows.
        viewModel.refreshData()
    }

    override fun onDestroyView() {
        // Cleared before super so nothing touches the old views after they are destroyed.
        binding = null
        super.onDestroyView()
    }

    internal fun setStep(newStep: WithdrawStep) {
        postThrottledWindowUpdate(dialog?.window, binding!!.stepAmount.etAmount, true)
        step = newStep
        // The order of WithdrawStep constants must match the order of the ViewFlipper's children,
        // since the ordinal is used as the child index.
        binding!!.viewFlipper.displayedChild = newStep.ordinal
        when (newStep) {
            WithdrawStep.ACCOUNT -> {
                binding!!.btnBackAccount.visibility = View.VISIBLE
                binding!!.btnBackAmount.visibility = View.GONE
                binding!!.tvTitle.setText(R.string.withdraw_flow_title)
                updateAccountStep()
            }
            WithdrawStep.AMOUNT -> {
                binding!!.btnBackAccount.visibility = View.GONE
                binding!!.btnBackAmount.visibility = View.VISIBLE
                binding!!.tvTitle.setText(R.string.withdraw_flow_title)
                updateAmountStep()
            }
            WithdrawStep.REVIEW -> {
                binding!!.btnBackAccount.visibility = View.GONE
                binding!!.btnBackAmount.visibility = View.VISIBLE
                binding!!.tvTitle.setText(R.string.withdraw_review_title)
                updateReviewStep(true)
            }
            WithdrawStep.RESULT -> {
                binding!!.btnBackAccount.visibility = View.GONE
                binding!!.btnBackAmount.visibility = View.GONE
                binding!!.tvTitle.setText(R.string.withdraw_flow_title)
                // Success requires both a reference from submitWithdrawal and no error message.
                // The failure branch falls back to a generic string when the message is blank.
                val success = draftName != null && resultMessage == null
                val result = binding!!.stepResult
                result.layoutSuccess.visibility = if (success) View.VISIBLE else View.GONE
                result.layoutFailure.visibility = if (success) View.GONE else View.VISIBLE
                if (success) {
                    result.tvReference.text = draftName ?: ""
                    result.tvResultAmount.text = getString(2131890639, formatAmount(fee))
                    result.btnPrimary.setText(2131890641)
                    result.btnSecondary.setText(2131890635)
                    result.btnPrimary.setOnClickListener { dismiss() }
                    result.btnSecondary.setOnClickListener { dismiss() }
                } else {
                    result.tvErrorMessage.text =
                        resultMessage?.takeIf { it.isNotBlank() } ?: getString(2131890636)
                    result.btnPrimary.setText(2131886594)
                    result.btnSecondary.setText(2131890638)
                    // Retry returns to REVIEW, which rebuilds the summary and ticks the checkbox
                    // again if nothing is loading.
                    result.btnPrimary.setOnClickListener { setStep(WithdrawStep.REVIEW) }
                    result.btnSecondary.setOnClickListener { dismiss() }
                }
            }
        }
        // Indicator k is active once the ordinal reaches k-1. For example, REVIEW (2) activates
        // step1 to step3, and step1 is always active because ordinals are never negative.
        binding!!.step1.setBackgroundResource(if (newStep.ordinal >= 0) R.drawable.withdraw_step_active else R.drawable.withdraw_step_inactive)
        binding!!.step2.setBackgroundResource(if (newStep.ordinal >= 1) R.drawable.withdraw_step_active else R.drawable.withdraw_step_inactive)
        binding!!.step3.setBackgroundResource(if (newStep.ordinal >= 2) R.drawable.withdraw_step_active else R.drawable.withdraw_step_inactive)
        binding!!.step4.setBackgroundResource(if (newStep.ordinal >= 3) R.drawable.withdraw_step_active else R.drawable.withdraw_step_inactive)
    }

    /**
     * Shows the available balance, the active-withdrawal warning and the account list. Confirm is
     * enabled only when an account is selected and no withdrawal is pending or approved. The
     * security row stays hidden until securityFlow has a value.
     */
    private fun updateAccountStep() {
        val s = state ?: return
        val r = s.balance.availableCents / 100.0
        binding!!.stepAccount.tvAvailableAmount.text =
            getString(R.string.withdraw_flow_available_fud, formatAmount(r))
        val blocked = hasActiveWithdrawal(s.withdrawals)
        binding!!.stepAccount.layoutPendingWarning.visibility =
            if (blocked) View.VISIBLE else View.GONE
        if (s.accounts.isEmpty()) {
            binding!!.stepAccount.layoutNoAccounts.visibility = View.VISIBLE
            binding!!.stepAccount.rvAccounts.visibility = View.GONE
        } else {
            binding!!.stepAccount.layoutNoAccounts.visibility = View.GONE
            binding!!.stepAccount.rvAccounts.visibility = View.VISIBLE
            accountsAdapter.submitAccounts(
                s.accounts,
                selectedAccountId,
                countryNames,
                methodNames,
                methodCountries
            )
        }
        val ok = selectedAccountId != null && !blocked
        binding!!.stepAccount.btnConfirmAccount.isEnabled = ok
        val sec = viewModel.securityFlow.value
        binding!!.stepAccount.layoutSecurity.visibility =
            if (sec != null) View.VISIBLE else View.GONE
        binding!!.stepAccount.tvPinStatus.setText(if (sec?.pinSet == true) R.string.withdraw_security_pin_set else R.string.withdraw_security_pin_not_set)
    }

    /**
     * Fills the amount step for the selected account and returns early without one. A missing or
     * non-positive FUD price falls back to 1.0, and USD payout limits are divided by it. For
     * example, a 5 USD minimum at 0.5 USD per FUD shows as 10.00. The with-USD summary is used
     * only when a maximum exists.
     */
    internal fun updateAmountStep() {
        val s = state ?: return
        val selected = s.accounts.find { selectedAccountId != null && it.id == selectedAccountId }
        if (selected == null) return
        binding!!.stepAmount.tvSelectedAccountName.text =
            selected.fullName.ifBlank { getString(R.string.withdraw_account_name_placeholder) }
        binding!!.stepAmount.tvSelectedAccountMeta.text = buildAccountSubtitle(selected)
        val balance = s.balance.availableCents / 100.0
        val country = findMethodCountry(s, selected)
        val c = WithdrawViewModel.computeFeePreview(amount, s.settings, country)
        val fudUsd = s.settings.fudPriceUsd?.takeIf { it > 0 } ?: 1.0
        val fixedReceiveFud = c.minPayoutUsd / fudUsd
        val usdReceive = c.maxPayoutUsd?.let { it / fudUsd }
        binding!!.stepAmount.tvInlineAmounts.text = if (usdReceive != null) {
            getString(
                R.string.withdraw_amount_row_min_summary_with_usd,
                formatAmount(balance),
                formatAmount(fixedReceiveFud),
                formatAmount(usdReceive),
            )
        } else {
            getString(
                R.string.withdraw_amount_row_min_summary,
                formatAmount(balance),
                formatAmount(fixedReceiveFud),
            )
        }
        val sec = viewModel.securityFlow.value
        val dailyLeft = sec?.dailyRemainingFud
        val hintRaw = sec?.monthlyRemainingFud
        // Each remaining limit is shown clamped at 0.00 and skipped when null. The two are joined
        // with " · ", and the line is hidden when both are absent.
        val limitSegments = buildList {
            add(dailyLeft?.let { leftFud ->
                getString(
                    R.string.withdraw_step2_limit_daily_fud,
                    formatAmount(leftFud.coerceAtLeast(0.0))
                )
            })
            add(hintRaw?.let { leftFud ->
                getString(
                    R.string.withdraw_step2_limit_monthly_fud,
                    formatAmount(leftFud.coerceAtLeast(0.0))
                )
            })
        }.filterNotNull()
        binding!!.stepAmount.tvInlineLimit.text = limitSegments.joinToString(" · ")
        binding!!.stepAmount.tvInlineLimit.visibility =
            if (limitSegments.isEmpty()) View.GONE else View.VISIBLE
        // Runs last so the preview and Continue reflect the account now selected.
        updateAccountReview()
    }

    /**
     * Rebuilds the review summary from scratch with removeAllViews, so repeated collector updates
     * never duplicate rows. The pending-review row appears only for a positive feeFud. Only
     * setStep passes true, so updates from the flows do not re-tick a checkbox the user has
     * unticked.
     */
    private fun updateReviewStep(forceCloseKb: Boolean) {
        val s = state ?: return
        val selected = s.accounts.find { selectedAccountId != null && it.id == selectedAccountId }
        if (selected == null) return
        val country = findMethodCountry(s, selected)
        val c = WithdrawViewModel.computeFeePreview(amount, s.settings, country)
        val b = binding!!.stepReview
        b.tvReviewAccountName.text = selected.fullName.ifBlank { getString(R.string.withdraw_account_name_placeholder) }
        b.tvReviewAccountMeta.text = buildAccountSubtitle(selected)
        b.tvReviewAmount.text = formatAmountWithCurrency(c.amountFud)
        b.layoutSummary.removeAllViews()
        addLabeledRow(R.string.withdraw_account_holder, selected.fullName.ifBlank { "-" })
        addLabeledRow(R.string.withdraw_account_phone, selected.phone?.trim().orEmpty().ifBlank { "-" })
        addLabeledRow(R.string.withdraw_account_method, WithdrawLabels.methodLabel(methodNames, selected.methodCode))
        addLabeledRow(R.string.withdraw_account_country, WithdrawLabels.countryLabel(countryNames, selected.countryCode))
        WithdrawLabels.fieldRows(selected, getMethodCountries(selected)).forEach { (label, value) -> addRow(label, value) }
        addLabeledRow(R.string.withdraw_current_payout, formatAmountWithCurrency(c.amountFud))
        if (c.feeFud > 0) addLabeledRow(R.string.withdraw_flow_pending_review, formatAmountWithCurrency(c.feeFud))
        addLabeledRow(R.string.withdraw_balance_after_conversion, formatAmountWithCurrency(c.totalFud))
        if (forceCloseKb && !loading) {
            b.cbPayoutConfirmed.isChecked = true
        }
        updateConfirmButton()
    }

    internal fun updateConfirmButton() {
        val review = binding!!.stepReview
        // Confirm needs the payout checkbox ticked and no request in flight. The progress
        // indicator shows only while loading.
        review.btnConfirm.isEnabled = !loading && review.cbPayoutConfirmed.isChecked
        review.progressSubmit.visibility = if (!loading) View.GONE else View.VISIBLE
    }

    private fun applyState() {
        when (step) {
            WithdrawStep.ACCOUNT -> updateAccountStep()
            WithdrawStep.AMOUNT -> updateAmountStep()
            WithdrawStep.REVIEW -> updateReviewStep(false)
            // The result screen ignores later data updates, so its outcome stays as shown.
            WithdrawStep.RESULT -> Unit
        }
    }

    internal fun showAddAccount(existing: WithdrawAccountDto?) {
        // An edited account counts as first when its isDefault is 1. A new account counts as first
        // only when a ready state exists with no accounts, so a null state gives false.
        val isFirst = if (existing != null) {
            existing.isDefault == 1
        } else {
            state?.accounts?.isEmpty() == true
        }
        WithdrawAccountDialog(
            isFirst,
            WithdrawAccountLoads(viewModel.repository, this),
            existing,
            { accountId: String ->
                collectedIds.remove(accountId)
                // After the dialog saves, the current step and the amount preview are redrawn from
                // the latest state.
                applyState()
                updateAccountReview()
            },
        ).show(childFragmentManager, "withdraw-flow-add-account")
    }

    /**
     * Redraws the amount step's preview row and error. An amount of zero or less, or one that did
     * not parse, hides both and disables Continue. Otherwise the three preview values are shown
     * and validateAmount decides the error text and whether Continue is enabled.
     */
    internal fun updateAccountReview() {
        val s = state ?: return
        val selected = s.accounts.find { selectedAccountId != null && it.id == selectedAccountId } ?: return
        val country = findMethodCountry(s, selected)
        val c = WithdrawViewModel.computeFeePreview(amount, s.settings, country)
        if (amount <= 0) {
            binding!!.stepAmount.rowAmount.isActivated = false
            binding!!.stepAmount.layoutReviewRow.visibility = View.GONE
            binding!!.stepAmount.tvReviewErrorMsg.visibility = View.GONE
            binding!!.stepAmount.btnContinue.isEnabled = false
            return
        }
        binding!!.stepAmount.layoutReviewRow.visibility = View.VISIBLE
        binding!!.stepAmount.tvReviewFixedDelivery.text = formatAmountWithCurrency(c.amountFud)
        binding!!.stepAmount.tvReviewBestRate.text = formatAmountWithCurrency(c.feeFud)
        binding!!.stepAmount.tvReviewPayout.text = formatAmountWithCurrency(c.totalFud)
        val amountError = validateAmount()
        binding!!.stepAmount.rowAmount.isActivated = amountError != null
        if (amountError != null) {
            binding!!.stepAmount.tvReviewErrorMsg.text = amountError
            binding!!.stepAmount.tvReviewErrorMsg.visibility = View.VISIBLE
            binding!!.stepAmount.btnContinue.isEnabled = false
        } else {
            binding!!.stepAmount.tvReviewErrorMsg.visibility = View.GONE
            binding!!.stepAmount.btnContinue.isEnabled = true
        }
    }

    private fun buildAccountSubtitle(account: WithdrawAccountDto): String {
        val method = WithdrawLabels.methodLabel(methodNames, account.methodCode)
        val country = WithdrawLabels.countryLabel(countryNames, account.countryCode)
        // Builds a subtitle such as "Method · Country" from the two label lookups.
        return "$method · $country"
    }

    internal fun getMethodCountries(account: WithdrawAccountDto): List<*> {
        // A method code with no entry gives an empty list rather than null.
        return methodCountries[account.methodCode.trim().uppercase(Locale.US)]
            .orEmpty()
    }

    private fun findMethodCountry(
        s: ReadyState,
        account: WithdrawAccountDto
    ): WithdrawMethodCountryDto? {
        // Matches in two steps: the account's method code to a method id through s.methods, then
        // an enabled config (isEnabled == 1) for that id and country. Codes are compared trimmed
        // and upper-cased in the US locale. It returns null when either lookup fails, and
        // computeFeePreview then gets no country config.
        val methodCodeKey = account.methodCode.trim().uppercase(Locale.US)
        val methodId = s.methods.find {
            it.methodCode.trim().uppercase(Locale.US) == methodCodeKey
        }?.id ?: return null
        val countryKey = account.countryCode.trim().uppercase(Locale.US)
        return s.methodCountryConfigs.find {
            it.isEnabled == 1 && it.methodId == methodId &&
                    it.countryCode.trim().uppercase(Locale.US) == countryKey
        }
    }

    private fun formatAmountWithCurrency(value: Double): String {
        return getString(R.string.format_amount_currency, formatAmount(value))
    }

    private fun addLabeledRow(labelRes: Int, value: String?) {
        addRow(getString(labelRes), value)
    }

    private fun addRow(label: String, value: String?) {
        val rowBinding = WithdrawDetailRowBinding.inflate(layoutInflater, binding!!.stepReview.layoutSummary, false)
        rowBinding.tvLabel.text = label
        rowBinding.tvValue.text = value
        // A divider goes before every row except the first. Its 1dp height is converted to pixels
        // and truncated, so a density of 2.75 gives 2px.
        if (binding!!.stepReview.layoutSummary.childCount > 0) {
            val divider = View(requireContext())
            divider.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (1 * resources.displayMetrics.density).toInt(),
            )
            divider.setBackgroundColor(divider.context.getColor(R.color.stroke))
            binding!!.stepReview.layoutSummary.addView(divider)
        }
        binding!!.stepReview.layoutSummary.addView(rowBinding.root)
    }

    private fun setAmountText(value: Double) {
        binding!!.stepAmount.etAmount.setText(formatAmount(value))
        // Moves the cursor to the end of the text just written.
        binding!!.stepAmount.etAmount.setSelection(binding!!.stepAmount.etAmount.text?.length ?: 0)
    }

    internal fun showUsableAfterDialog(account: WithdrawAccountDto) {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.withdraw_account_cooldown_title)
            .setMessage(
                getString(
                    R.string.withdraw_account_cooldown_message,
                    ImageLoader.formatRemainingTime(requireContext(), (account.usableAfter - ImageLoader.currentEpochSeconds()).coerceAtLeast(0L)),
                )
            )
            .setPositiveButton(R.string.common_ok, null)
        dialog.show()
    }

    internal fun showToast(msg: Int) {
        // Does nothing when detached, since requireContext would throw.
        if (!isAdded) return
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    internal fun showMessage(msg: String?) {
        if (!isAdded) return
        Toast.makeText(
            requireContext(),
            msg?.takeIf { it.isNotBlank() } ?: getString(R.string.error_generic),
            Toast.LENGTH_LONG,
        ).show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Logs which step the sheet was on when it closed.
        PhaseTimer.log("withdraw.flow.sheet.dismiss", "step=" + step.name)
        super.onDismiss(dialog)
    }

    /**
     * Returns the first failing check, or null for no error. It also returns null when the amount
     * is not positive or no state or account exists. The checks run in this order: total against
     * balance, then the tighter of the two limits, then the payout's minimum and maximum. For
     * example, a total of 120 against a balance of 100 reports that the amount exceeds the
     * balance.
     */
    private fun validateAmount(): String? {
        if (amount <= 0) return null
        val s = state ?: return null
        val selected = s.accounts.find { selectedAccountId != null && it.id == selectedAccountId } ?: return null
        val country = findMethodCountry(s, selected)
        val c = WithdrawViewModel.computeFeePreview(amount, s.settings, country)
        val fudUsd = s.settings.fudPriceUsd?.takeIf { it > 0 } ?: 1.0
        val balance = s.balance.availableCents / 100.0

        if (c.totalFud > balance) return getString(R.string.withdraw_amount_exceeds_balance)

        val context = requireContext()
        val sec = viewModel.securityFlow.value
        val daily = sec?.dailyRemainingFud
        val monthly = sec?.monthlyRemainingFud
        // The tighter of the daily and monthly limits applies.
        val limit = when {
            daily != null && (monthly == null || daily <= monthly) ->
                daily to R.string.withdraw_amount_invalid_over_daily_limit
            monthly != null ->
                monthly to R.string.withdraw_flow_invalid_over_monthly_limit
            else -> null
        }
        val limitErr = limit?.let { (limitFud, messageRes) ->
            if (!(c.totalFud <= limitFud + 1e-9)) {
                // When the daily limit applies and formatMoney gives a value, the message uses the
                // daily-limit text with the amount; otherwise the chosen limit's own message is used.
                ImageLoader.formatMoney(limitFud)
                    ?.takeIf { messageRes == R.string.withdraw_amount_invalid_over_daily_limit }
                    ?.let { context.getString(R.string.withdraw_step2_invalid_over_daily_limit_fud, it) }
                    ?: context.getString(messageRes)
            } else {
                null
            }
        }
        if (limitErr != null) return limitErr

        val minFud = c.minPayoutUsd
        val maxFud = c.maxPayoutUsd
        val minRequiredFiat = minFud
        // The payout is compared in USD against the USD limits, each with a 1e-9 tolerance. A
        // payout of zero cents always counts as below the minimum.
        val errorCode = when {
            c.payoutCents <= 0 -> AmountLimitError.BELOW_MIN
            minRequiredFiat > 0 && c.payoutUsd + 1e-9 < minRequiredFiat -> AmountLimitError.BELOW_MIN
            maxFud != null && maxFud > 0 && c.payoutUsd - 1e-9 > maxFud -> AmountLimitError.ABOVE_MAX
            else -> null
        } ?: return null
        return when (errorCode) {
            AmountLimitError.BELOW_MIN -> {
                // The zero-amount text is used when the payout rounds to zero cents yet still
                // meets the USD minimum, as happens when the minimum is 0. Otherwise the minimum
                // is shown in FUD. For example, 5 USD at 0.5 USD per FUD shows as 10.00.
                if (c.payoutCents <= 0 && c.payoutUsd + 1e-9 >= minRequiredFiat) {
                    getString(R.string.withdraw_amount_invalid_zero)
                } else {
                    getString(
                        R.string.withdraw_amount_invalid_below_min,
                        formatAmount(minFud / fudUsd),
                    )
                }
            }

            AmountLimitError.ABOVE_MAX -> getString(
                R.string.withdraw_amount_invalid_above_max,
                formatAmount((maxFud ?: 0.0) / fudUsd),
            )
        }
    }

    companion object {
        /**
         * Returns true when any withdrawal is active, and false for an empty list.
         */
        fun hasActiveWithdrawal(withdrawals: List<WithdrawalDto>): Boolean = withdrawals.any {
            isActiveWithdrawal(it)
        }

        fun isActiveWithdrawal(withdrawal: WithdrawalDto): Boolean {
            // Statuses are trimmed and lower-cased, so " Approved " counts as active.
            val status = withdrawal.status.trim().lowercase(Locale.US)
            return status == "pending" || status == "approved"
        }

        fun formatAmount(value: Double): String {
            // Always gives two decimals with a dot and no grouping, so 1234.5 becomes "1234.50"
            // whatever the device locale.
            return String.format(Locale.US, "%.2f", value)
        }
    }
}
