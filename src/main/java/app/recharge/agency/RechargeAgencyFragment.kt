/*
 * Runs a three-step bottom-sheet flow for selling diamonds to a user: search and pick a user,
 * enter an amount within the agency's available balance, then show the sale result. The step is
 * held in `step`, and `setStep` switches the view flipper, titles and indicator drawables. The
 * user, amount, balance, response and error fields it reads are shared state that the step
 * handlers fill in before calling it. The amount step's confirm button runs `viewModel.extraRun`
 * in a coroutine and then moves to the result step. From the result step the user can retry (back
 * to the amount step) or close the sheet.
 */
package app.recharge.agency

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RechargeAgencyDiamondSaleCreateResponseDto
import app.ui.sheet.AppBottomSheetFragment
import app.ui.sheet.TopMovementKeyboardDialog
import app.ui.sheet.expandDialog
import com.solvifen.app.databinding.RechargeAgencySellSheetBinding
import app.ui.back.SheetBackCallback
import app.core.refresh.setKeyboardVisible
import app.util4.ImageLoader
import app.wallet2.PhaseTimer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class RechargeAgencyFragment : AppBottomSheetFragment() {

    /**
     * Ordinals must match the child order of `secondaryText`, because `setStep` uses `ordinal`
     * directly as the displayed child index (USER 0, AMOUNT 1, RESULT 2).
     */
    private enum class ActionType {
        USER,
        AMOUNT,
        RESULT,
    }

    /**
     * Non-null only between `onCreateView` and `onDestroyView`. The `stepX()` helpers dereference
     * it with `!!`, so they throw if called outside that window.
     */
    internal var binding: RechargeAgencySellSheetBinding? = null
    private val viewModel: RechargeAgencyViewModel by viewModels()

    /**
     * Set by the search list's click handler; `confirmButton` does nothing while this is null.
     */
    private var agencyInfo: SearchUserItem? = null
    private var balance = 0L
    /**
     * Parsed from the amount input; blank, non-numeric or out-of-range text gives 0.
     */
    private var enteredAmount = 0L
    private var step = ActionType.USER
    /**
     * Incremented per non-empty search so that only the newest query's results are applied.
     */
    private var searchSequence = 0
    private var searchJob: Job? = null
    internal var saleResponse: RechargeAgencyDiamondSaleCreateResponseDto? = null
    private var errorMessage: String? = null
    private var inProgress = false
    internal lateinit var searchAdapter: LedgerAdapter

    private fun stepUser() = binding!!.stepUser
    private fun stepAmount() = binding!!.stepAmount
    private fun stepResult() = binding!!.stepResult

    override fun getTheme(): Int = R.style.TopSheetDialogTheme

    /**
     * Expands the dialog each time it is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return TopMovementKeyboardDialog(requireContext(), R.style.TopSheetDialogTheme).apply {
            setOnShowListener { expandDialog(this) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RechargeAgencySellSheetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cancels any pending search so its result cannot touch the adapter after the binding is
        // cleared.
        searchJob?.cancel()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PhaseTimer.log("rechargeAgency.sell.flow.open", null)
        // Seeds the balance here; the AMOUNT step reads it again in case it has changed.
        balance = viewModel.diamondAvailable

        binding!!.progressArea.setOnClickListener { dismissAllowingStateLoss() }
        binding!!.panel.setOnClickListener { setStep(ActionType.USER) }
        (dialog as? ComponentDialog)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            SheetBackCallback(0, binding!!.progressArea, binding!!.panel),
        )

        searchAdapter = LedgerAdapter { item ->
            agencyInfo = item as SearchUserItem
            setStep(ActionType.AMOUNT)
        }
        stepUser().list.layoutManager = LinearLayoutManager(requireContext())
        stepUser().list.adapter = searchAdapter
        // Every text change restarts the search; see `searchUsers` for how stale replies are
        // ignored.
        stepUser().panel.doAfterTextChanged { searchUsers(it?.toString().orEmpty()) }
        stepUser().closeButton.setOnClickListener { dismissAllowingStateLoss() }

        stepAmount().panel.setOnClickListener { stepAmount().amountInput.requestFocus() }
        stepAmount().amountInput.doAfterTextChanged {
            enteredAmount = it?.toString()?.toLongOrNull() ?: 0L
            updateAmountState()
        }
        // Each preset's label is formatted with grouping, e.g. 90000 becomes "90,000".
        listOf(
            stepAmount().amountPreset1 to 18_000L,
            stepAmount().amountPreset2 to 90_000L,
            stepAmount().amountPreset3 to 180_000L,
            stepAmount().amountPreset4 to 900_000L,
        ).forEach { (button, amount) ->
            button.text = formatDiamonds(amount)
            button.setOnClickListener {
                val input = stepAmount().amountInput
                // Setting the text fires the `doAfterTextChanged` listener above, which updates
                // `enteredAmount` and the confirm state.
                input.setText(amount.toString())
                // Puts the cursor after the inserted digits.
                input.setSelection(input.length())
            }
        }
        val amountInput = stepAmount().amountInput
        stepAmount().amountContainer.setOnClickListener { amountInput.requestFocus() }
        stepAmount().confirmButton.setOnClickListener {
            val info = agencyInfo ?: return@setOnClickListener
            val amount = enteredAmount
            // Set before `updateAmountState` so the button is disabled and shows the progress
            // label, which blocks a second submission while the request runs.
            inProgress = true
            updateAmountState()
            lifecycleScope.launch {
                runCatching { viewModel.extraRun(info.userId, amount) }
                    .onSuccess { response ->
                        saleResponse = response
                        errorMessage = null
                    }
                    .onFailure { error ->
                        saleResponse = null
                        // A blank or missing message becomes null, so the result step falls back
                        // to the generic failure string.
                        errorMessage = error.message?.takeIf { it.isNotBlank() }
                    }
                inProgress = false
                // `lifecycleScope` belongs to the fragment, not the view, so the coroutine can
                // finish after the view is destroyed; stop here rather than touch a null binding.
                if (binding == null) return@launch
                setStep(ActionType.RESULT)
            }
        }

        // The same button means "done" after a sale and "retry" after a failure; retry returns to
        // the amount step, where `updateAmountState` re-enables confirm because `inProgress` is
        // already false.
        stepResult().panel.setOnClickListener {
            if (saleResponse != null) {
                dismissAllowingStateLoss()
            } else {
                setStep(ActionType.AMOUNT)
            }
        }
        stepResult().secondaryButton.setOnClickListener { dismissAllowingStateLoss() }
        setStep(ActionType.USER)
    }

    /**
     * Shows a loading button, then fills the list from the view model. An empty or whitespace-only
     * query clears the results without a request.
     */
    private fun searchUsers(query: String) {
        val clean = query.trim()
        // Also covers the cancelled job: if `runCatching` catches its cancellation, that job's
        // sequence no longer matches once the counter is bumped below, so it leaves the list
        // alone.
        searchJob?.cancel()
        if (clean.isEmpty()) {
            clearSearchResults()
            return
        }
        stepUser().sibling.visibility = View.GONE
        stepUser().label.setText(R.string.recharge_agency_label_users)
        stepUser().button.visibility = View.VISIBLE
        val sequence = ++searchSequence
        searchJob = lifecycleScope.launch {
            runCatching { viewModel.searchAgency(clean) }
                .onSuccess { hits ->
                    // Drop results of a search that a newer query has replaced
                    if (sequence != searchSequence) return@onSuccess
                    stepUser().button.visibility = View.GONE
                    searchAdapter.submitList(hits)
                }
                .onFailure { if (sequence == searchSequence) clearSearchResults() }
        }
    }

    /**
     * Restores the idle look: the hint sibling is shown, the label is blanked, the loading button
     * is hidden and the list is emptied.
     */
    private fun clearSearchResults() {
        stepUser().sibling.visibility = View.VISIBLE
        stepUser().label.text = ""
        stepUser().button.visibility = View.GONE
        searchAdapter.submitList(emptyList())
    }

    /**
     * Hides the keyboard and clears focus before switching so no input keeps the IME open on the
     * new page. Each branch then sets the top bar and page content from the shared fields.
     */
    private fun setStep(nextStep: ActionType) {
        setKeyboardVisible(dialog?.window, binding!!.root, false)
        stepUser().panel.clearFocus()
        stepAmount().amountInput.clearFocus()
        step = nextStep
        binding!!.secondaryText.displayedChild = nextStep.ordinal
        when (nextStep) {
            ActionType.USER -> {
                binding!!.progressArea.visibility = View.VISIBLE
                binding!!.panel.visibility = View.GONE
                binding!!.primaryText.setText(R.string.recharge_agency_title_users)
                // Returning to an empty search box resets the list to its idle state.
                if (stepUser().panel.text.isNullOrEmpty()) clearSearchResults()
            }

            ActionType.AMOUNT -> {
                binding!!.progressArea.visibility = View.GONE
                binding!!.panel.visibility = View.VISIBLE
                binding!!.primaryText.setText(R.string.recharge_agency_title_amount)
                agencyInfo?.let { info ->
                    balance = viewModel.diamondAvailable
                    stepAmount().nameText.text = info.nickName?.takeIf { it.isNotBlank() }
                        ?: getString(R.string.recharge_agency_unknown_name)
                    stepAmount().userIdBadge.setIdFrom(null, info.userId.toString(), info.userDisplayId, null)
                    ImageLoader.loadImage(
                        stepAmount().avatar,
                        info.headImage,
                        R.drawable.bg_imgview_placeholder_rect_round_10dp,
                    )
                    updateAmountState()
                }
            }

            ActionType.RESULT -> {
                binding!!.progressArea.visibility = View.GONE
                binding!!.panel.visibility = View.GONE
                binding!!.primaryText.setText(R.string.recharge_agency_title_users)
                // A non-null response means success, and the header shows the sold amount and the
                // balance after the sale. Otherwise the error text and a cancel button are shown.
                val response = saleResponse
                if (response != null) {
                    stepResult().header.visibility = View.VISIBLE
                    stepResult().extraSlot.visibility = View.GONE
                    val beneficiary = agencyInfo?.nickName?.takeIf { it.isNotBlank() }
                        ?: getString(R.string.recharge_agency_unknown_name)
                    stepResult().detailText.text = getString(
                        R.string.recharge_agency_success_detail,
                        formatDiamonds(response.diamonds),
                        beneficiary,
                    )
                    stepResult().balanceAfterText.text = formatDiamonds(response.agency_diamond_available_after)
                    stepResult().panel.text = getString(R.string.recharge_agency_button_done)
                    stepResult().secondaryButton.visibility = View.GONE
                } else {
                    stepResult().header.visibility = View.GONE
                    stepResult().extraSlot.visibility = View.VISIBLE
                    stepResult().errorText.text = errorMessage ?: getString(R.string.recharge_agency_failed)
                    stepResult().panel.text = getString(R.string.recharge_agency_button_retry)
                    stepResult().secondaryButton.visibility = View.VISIBLE
                    stepResult().secondaryButton.text = getString(R.string.main_cancel)
                }
            }
        }
        // `USER.ordinal` is 0, so this indicator gets the active drawable for every step. The next
        // two are active from AMOUNT onward and only at RESULT.
        val activeBackground = if (nextStep.ordinal >= ActionType.USER.ordinal) {
            R.drawable.bg_step_indicator_active
        } else {
            R.drawable.bg_step_indicator_inactive
        }
        binding!!.extraSlot.setBackgroundResource(activeBackground)
        binding!!.header.setBackgroundResource(
            if (nextStep.ordinal >= ActionType.AMOUNT.ordinal) {
                R.drawable.bg_step_indicator_active
            } else {
                R.drawable.bg_step_indicator_inactive
            },
        )
        binding!!.listView.setBackgroundResource(
            if (nextStep.ordinal >= ActionType.RESULT.ordinal) {
                R.drawable.bg_step_indicator_active
            } else {
                R.drawable.bg_step_indicator_inactive
            },
        )
    }

    /**
     * Recomputes the balance hint, the confirm button's enabled state and the button label from
     * `balance`, `enteredAmount` and `inProgress`.
     */
    private fun updateAmountState() {
        val maxAmount = balance
        val amount = enteredAmount
        val balanceText = formatDiamonds(maxAmount)
        // Example: with a balance of 50000, entering 90000 sets the over-balance state. Entering 0
        // never does, even if the balance is negative.
        val overBalance = amount > maxAmount && amount > 0L
        stepAmount().amountContainer.isActivated = overBalance
        if (overBalance) {
            stepAmount().balanceText.setTextColor(0xFFB91C1C.toInt())
            stepAmount().balanceText.text = getString(R.string.recharge_agency_balance_over, balanceText)
        } else {
            stepAmount().balanceText.setTextColor(requireContext().getColor(R.color.fuid_main))
            stepAmount().balanceText.text = getString(R.string.recharge_agency_balance_available, balanceText)
        }
        // Confirm needs a positive amount no larger than the balance and no request in flight.
        // With a balance of 50000, amounts 1 to 50000 enable it, while 0 or 50001 disable it.
        val canConfirm = amount in 1L..maxAmount && !inProgress
        stepAmount().confirmButton.isEnabled = canConfirm
        stepAmount().confirmButton.alpha = if (canConfirm) 1f else 0.55f
        // The in-progress label takes precedence over the amount label.
        stepAmount().confirmButton.text = when {
            inProgress -> getString(R.string.recharge_agency_progress)
            amount > 0L -> getString(R.string.recharge_agency_continue_with_amount, formatDiamonds(amount))
            else -> getString(R.string.recharge_agency_continue)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Records the step the user was on when the sheet closed.
        PhaseTimer.log("rechargeAgency.sell.flow.dismiss", "step=${step.name}")
        super.onDismiss(dialog)
    }

    companion object {
        /**
         * `Locale.ENGLISH` fixes the grouping separator as a comma whatever the device locale,
         * e.g. 180000 becomes "180,000".
         */
        private fun formatDiamonds(value: Long): String = String.format(Locale.ENGLISH, "%,d", value)
    }
}
