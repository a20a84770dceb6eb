/*
 * Runs a three-panel bottom sheet that converts the available FUD balance into diamonds: amount
 * entry, confirmation, then result. Quotes and conversion results come from an
 * AgencyStockViewModel owned by the parent fragment. The latest quote, the entered amount and the
 * submitting flag sit in fields that every render method reads. Input and preset taps set
 * amountCents and redraw the summary. The confirm tap sets submitting and calls vm.convert, and
 * each converted emission clears that flag and picks the next panel. showStep is where panels,
 * back and close visibility change.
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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ui.back.DialogBackCallback
import app.ui.binding.WalletSettingsBinding
import app.core.refresh.setKeyboardVisible
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.agency.DateFormats
import app.wallet2.PhaseTimer
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RechargeAgencyStockConvertResponseDto
import com.solvifen.app.core.network.model.RechargeAgencyStockQuoteDto
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Bottom sheet converting the FUD balance to diamonds: amount entry,
 * confirmation and result steps.
 */
class MoneyViewModel : AppBottomSheetFragment() {
    private var _binding: WalletSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws on
     * the null binding.
     */
    private val ui get() = _binding!!

    private val vm: AgencyStockViewModel by lazy {
        // Scoped to the parent fragment, so the sheet shares quote and conversion state with it;
        // requireParentFragment throws if the sheet is not shown as a child fragment.
        ViewModelProvider(requireParentFragment())[AgencyStockViewModel::class.java]
    }

    private var step: ConvertStep = ConvertStep.AMOUNT
    /**
     * Latest quote, null until the first emission; while null, applyPercent and updateConfirmation
     * return early and the summary shows placeholders.
     */
    private var stateHolder: RechargeAgencyStockQuoteDto? = null
    /**
     * When non-null, it replaces the computed banner and disables the presets and the continue
     * button.
     */
    private var errorMessageRes: Int? = null
    internal var amountCents: Long = 0L
    /**
     * True from the confirm tap until the converted flow emits; while set, back and close are
     * hidden and the confirm button is disabled.
     */
    private var submitting: Boolean = false
    private var convertResult: RechargeAgencyStockConvertResponseDto? = null

    private val quoteListener = QuoteListener().apply { onUpdate = {} }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = WalletSettingsBinding.inflate(inflater, container, false)
        return ui.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PhaseTimer.log("rechargeAgency.convert.open", null)
        ui.actionTwo.setOnClickListener { dismiss() }
        ui.actionOne.setOnClickListener { showStep(ConvertStep.AMOUNT) }
        (dialog as? ComponentDialog)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            DialogBackCallback(ui.actionTwo, ui.actionOne),
        )
        ui.frameTwo.doAfterTextChanged { text ->
            amountCents = text?.toString()?.toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0L
            refreshSummary()
        }
        // Tapping the entry row focuses the amount input.
        ui.bodyRow.setOnClickListener { ui.frameTwo.requestFocusFromTouch() }

        // Presets write text into the input, so doAfterTextChanged updates amountCents and the
        // summary.
        ui.labelOne.setOnClickListener { applyPercent(25) }
        ui.labelTwo.setOnClickListener { applyPercent(50) }
        ui.labelThree.setOnClickListener { applyPercent(100) }

        ui.buttonOne.setOnClickListener { showStep(ConvertStep.CONFIRM) }
        ui.buttonTwo.setOnClickListener {
            // Redrawn as processing and disabled until the conversion's result arrives.
            submitting = true
            // Redraws the confirmation in its processing state before the request starts.
            showStep(ConvertStep.CONFIRM)
            vm.convert(amountCents)
        }
        ui.frameOne.setOnClickListener { dismiss() }

        // Default step.
        showStep(ConvertStep.AMOUNT)

        viewLifecycleOwner.lifecycleScope.launch {
            vm.quote.collect { quote ->
                stateHolder = quote
                refreshSummary()
            }
        }
        // A conversion's result opens the result step; a failure returns to the confirmation,
        // the agency wallet showing its error.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.converted.collect { result ->
                submitting = false
                convertResult = result
                // A null result returns to the confirmation with submitting cleared, so the
                // confirm button is usable again.
                showStep(if (result != null) ConvertStep.SUCCESS else ConvertStep.CONFIRM)
            }
        }
    }

    override fun getTheme(): Int = R.style.ThemeAgencyStock

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.ThemeAgencyStock).apply {
            setOnShowListener {
                // Clears the window background once shown, so only the sheet's own layout is
                // drawn.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
        }

    private fun showStep(target: ConvertStep) {
        // Hide the keyboard before switching panels.
        setKeyboardVisible(dialog?.window, ui.root, false)
        ui.frameTwo.clearFocus()
        step = target
        // Uses the enum ordinal as the child index, so ConvertStep's declaration order must match
        // frameThree's child order.
        ui.frameThree.displayedChild = target.ordinal
        // Back arrow: shown only at CONFIRM (and only when not submitting).
        // The close button shows whenever the back arrow is hidden, unless a conversion is in flight.
        val showBack = target == ConvertStep.CONFIRM && !submitting
        ui.actionOne.visibility = if (showBack) View.VISIBLE else View.GONE
        // Close is shown when back is hidden and nothing is submitting: AMOUNT and SUCCESS show
        // close, CONFIRM shows back, and CONFIRM while submitting shows neither.
        ui.actionTwo.visibility = if (ui.actionOne.visibility != View.VISIBLE && !submitting) {
            View.VISIBLE
        } else {
            View.GONE
        }
        when (target) {
            ConvertStep.AMOUNT -> refreshSummary()
            ConvertStep.CONFIRM -> updateConfirmation(null)
            ConvertStep.SUCCESS -> updateSuccess(convertResult)
        }
    }

    private fun applyPercent(percent: Int) {
        val stock = stateHolder ?: return
        val available = stock.fud_available_cents
        // Integer division rounds down: 12345 cents at 25% gives 3086.
        val cents = if (available <= 0L) 0L else (available * percent / 100)
        // Formats cents as a two-decimal string, e.g. 3005 becomes "30.05"; zero gives empty text,
        // which parses back to 0.
        val text = if (cents <= 0L) "" else "${cents / 100}.${(cents % 100).toString().padStart(2, '0')}"
        ui.frameTwo.setText(text)
        ui.frameTwo.setSelection(ui.frameTwo.text?.length ?: 0)
    }

    private fun formatRate(stock: RechargeAgencyStockQuoteDto?): String {
        // Returns the placeholder when no quote is loaded or the per-dollar rate is not positive.
        if (stock == null || stock.diamonds_per_usd <= 0L) return "…"
        // The rate is grouped in US style, e.g. 12000 becomes "12,000".
        return getString(2131888906, String.format(Locale.US, "%,d", stock.diamonds_per_usd))
    }

    /**
     * Amount step: balance, rate, diamond preview, remaining balance and the
     * enabled state of the presets and the continue button.
     */
    private fun refreshSummary() {
        val stock = stateHolder
        val fudAvailable = stock?.fud_available_cents ?: 0L
        val rate = stock?.diamonds_per_cent ?: 0L

        ui.gridBody.text = if (stock == null) {
            "…"
        } else {
            getString(2131888894, DateFormats.formatCents(fudAvailable))
        }
        ui.labelFive.text = formatRate(stock)
        // Preview of the diamond credit for the entered amount; "0" when there is no input or no rate.
        val diamonds = if (amountCents > 0L && rate > 0L) amountCents * rate else 0L
        ui.inputSlot.text = String.format(Locale.US, "%,d", diamonds)
        // Clamped at zero, so an amount above the balance shows 0 remaining rather than a negative
        // value.
        ui.progressBar.text = formatFudAmount((fudAvailable - amountCents).coerceAtLeast(0L))

        // Checked in order, so a missing rate is reported before an empty amount, and an empty
        // amount before an over-balance.
        val issue = when {
            rate <= 0L -> AmountIssue.NO_RATE
            amountCents <= 0L -> AmountIssue.EMPTY
            amountCents > fudAvailable -> AmountIssue.OVER_BALANCE
            else -> AmountIssue.NONE
        }
        // Only a missing rate gets a banner of its own; over-balance is shown through the
        // red number and the activated entry row.
        val errorRes = errorMessageRes ?: when (issue) {
            AmountIssue.NO_RATE -> R.string.error_unknown
            else -> null
        }
        ui.iconThree.apply {
            visibility = if (errorRes == null) View.GONE else View.VISIBLE
            if (errorRes != null) setText(errorRes)
        }
        val overBalance = issue == AmountIssue.OVER_BALANCE
        ui.bodyRow.isActivated = overBalance
        ui.gridBody.setTextColor(
            requireContext().getColor(
                if (overBalance) R.color.ds_red_active else R.color.ds_snow,
            ),
        )

        // Quick-fill buttons are usable once stock is loaded, there is no error
        // and there's something to convert.
        val canPresets = stock != null && errorMessageRes == null && fudAvailable > 0L
        listOf(ui.labelOne, ui.labelTwo, ui.labelThree).forEach {
            it.isEnabled = canPresets
            it.alpha = if (canPresets) 1f else 0.55f
        }
        // Continue is allowed only with a rate, a positive amount within the balance and no stored
        // error.
        val canContinue = errorMessageRes == null && issue == AmountIssue.NONE
        ui.buttonOne.isEnabled = canContinue
        ui.buttonOne.alpha = if (canContinue) 1f else 0.55f
    }

    private fun updateConfirmation(errorRes: Int?) {
        // Nothing is drawn until a quote exists; the fields keep their previous text.
        val stock = stateHolder ?: return
        ui.confirmFudAmount.text = "-" + formatFudAmount(amountCents)
        val rate = stock.diamonds_per_cent
        // Same diamond calculation as the amount panel, so the preview and the confirmation agree.
        val diamonds = if (amountCents > 0L && rate > 0L) amountCents * rate else 0L
        ui.labelFour.text = "+" + String.format(Locale.US, "%,d", diamonds)
        ui.confirmRate.text = formatRate(stock)
        val label = getString(2131888904)
        val remaining = formatFudAmount(
            (stock.fud_available_cents - amountCents).coerceAtLeast(0L),
        )
        // The amount is wrapped in directional isolates so it keeps its order in any locale.
        ui.iconTwo.text = getString(2131886598, label, "\u2066" + remaining + "\u2069")
        ui.confirmError.apply {
            visibility = if (errorRes == null) View.GONE else View.VISIBLE
            if (errorRes != null) setText(errorRes)
        }
        ui.buttonTwo.setText(
            if (submitting) R.string.buy_diamonds_processing else R.string.buy_diamonds_confirm,
        )
        // Disabling the button prevents a second convert call while one is in flight.
        ui.buttonTwo.isEnabled = !submitting
        ui.buttonTwo.alpha = if (submitting) {
            0.55f
        } else {
            1f
        }
    }

    private fun updateSuccess(result: RechargeAgencyStockConvertResponseDto?) {
        // A null result leaves the success panel's fields as they were.
        if (result == null) return
        val summary = getString(
            2131888911,
            DateFormats.formatAmount(result.diamonds),
            DateFormats.formatCents(result.amount_cents),
        )
        ui.scrollArea.text = summary
        // A blank reference hides the row, though its text is still set.
        ui.refreshHolder.visibility = if (result.reference.isBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        ui.refreshHolder.text = getString(2131888908, "\u2066" + result.reference + "\u2069")
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Records which step the user was on when the sheet closed.
        PhaseTimer.log("rechargeAgency.convert.dismiss", "step=${step.name}")
        super.onDismiss(dialog)
    }

    private companion object {
        /** Formats [cents] as currency with the FUD suffix. */
        fun formatFudAmount(cents: Long): String = DateFormats.formatCents(cents) + " FUD"
    }
}
