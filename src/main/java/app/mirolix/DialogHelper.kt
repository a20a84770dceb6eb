/*
 * Shared helpers for showing dialogs and bottom sheets from an activity. Each shown dialog goes
 * through trackDialog. It records the dialog as the activity's current one, dismisses it when the
 * activity's lifecycle reaches ON_DESTROY, and clears the record on dismiss. canShowDialog reads
 * that record, so callers skip showing while one is visible. Other helpers fill a range-picker
 * header and a toggle icon, and convert dp to pixels.
 */
package app.mirolix

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.binding.DialogWalletTransactionBinding
import app.ui.binding.HeaderBinding2
import support.SqlCipherLoader
import com.solvifen.app.R
import com.solvifen.app.feature.host.ui.widget.HcRangePickerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import java.util.WeakHashMap
import kotlin.jvm.internal.Ref

object DialogHelper {
    // Last dialog shown for each activity, so a new one is not stacked on top of a visible one.
    @JvmField
    val dialogsByActivity = WeakHashMap<Activity, Dialog>()

    /**
     * Returns false for a finishing or destroyed activity, or while its tracked dialog is still
     * showing. A dismissed or never-tracked entry allows showing.
     */
    fun canShowDialog(activity: Activity): Boolean {
        return !activity.isFinishing && !activity.isDestroyed && (dialogsByActivity[activity]?.isShowing != true)
    }

    fun showInfoDialog(
        activity: Activity,
        title: String,
        body: String,
        actionLabel: String,
        iconRes: Int,
        onActionClick: () -> Any
    ) {
        // Does nothing when a dialog is already visible, so onActionClick is never called in that
        // case.
        if (!canShowDialog(activity)) return
        val dialogBinding = DialogWalletTransactionBinding.inflate(LayoutInflater.from(activity))
        dialogBinding.dialogWalletIcon.setImageResource(iconRes)
        dialogBinding.dialogWalletTitle.text = title
        dialogBinding.dialogWalletBody.text = body
        dialogBinding.dialogWalletAction.text = actionLabel
        // The transparent window background means only the inflated layout's own background shows.
        val dialog = MaterialAlertDialogBuilder(activity)
            .setView(dialogBinding.root)
            .setBackground(activity.getDrawable(android.R.color.transparent))
            .create()
        dialogBinding.dialogWalletClose.setOnClickListener { dialog.dismiss() }
        dialogBinding.dialogWalletAction.setOnClickListener {
            // Dismissed first so isShowing is already false, which lets canShowDialog allow
            // onActionClick to open another dialog.
            dialog.dismiss()
            onActionClick()
        }
        trackDialog(activity, dialog)
        dialog.show()
    }

    fun dpToPx(activity: Activity, value: Int): Int {
        // Truncates toward zero, e.g. 10 dp at density 2.625 gives 26.25, so 26 px.
        return (value * activity.resources.displayMetrics.density).toInt()
    }

    fun updateRangeHeader(
        picker: HcRangePickerView,
        header: SqlCipherLoader,
        activity: Activity,
        maxDate: LocalDate
    ) {
        val month = picker.month
        // Uses the first configured locale, falling back to the default.
        val locale = activity.resources.configuration.locales.get(0) ?: Locale.getDefault()
        header.rangeMonthLabel.text = activity.getString(
            R.string.trans_cal_month_title,
            month.month.getDisplayName(TextStyle.FULL_STANDALONE, locale),
            month.year.toString().localizeDigits()
        )
        // The previous-month arrow is enabled only while the shown month is after minDate's month,
        // so with both in March it is disabled. Disabled arrows are dimmed to 0.35 alpha.
        header.rangePrevMonth.isEnabled = month.isAfter(YearMonth.from(picker.minDate))
        header.rangePrevMonth.alpha = if (header.rangePrevMonth.isEnabled) 1f else 0.35f
        header.rangeNextMonth.isEnabled = month.isBefore(YearMonth.from(maxDate))
        header.rangeNextMonth.alpha = if (header.rangeNextMonth.isEnabled) 1f else 0.35f

        val start = picker.start
        // A selection with no end shows the start date in both fields. With no start, both fields
        // are empty and confirm is disabled.
        val end = picker.end ?: start
        header.rangeStartDate.text = start?.let(DateFormats::formatDate).orEmpty()
        header.rangeEndDate.text = end?.let(DateFormats::formatDate).orEmpty()
        header.rangeConfirm.isEnabled = start != null
    }

    fun showBottomSheet(activity: Activity, sheet: LinearLayout): BottomSheetDialog {
        return BottomSheetDialog(activity, com.solvifen.app.R.style.WalletTransactionsBottomSheetDialog).apply {
            // Captured once, before any insets apply, so repeated inset dispatches do not stack
            // padding.
            val basePaddingBottom = sheet.paddingBottom
            ViewCompat.setOnApplyWindowInsetsListener(sheet) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // About 10 dp extra on top of the system bars' bottom inset, e.g. 26 px at density
                // 2.625.
                val extraNavHeight = (view.resources.displayMetrics.density * 10).toInt()
                view.updatePadding(
                    bottom = basePaddingBottom + bars.bottom + extraNavHeight
                )
                insets
            }
            setContentView(sheet)
            setOnShowListener {
                // Set on show so the sheet opens fully expanded.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isFitToContents = true
            }
            trackDialog(activity, this)
            show()
        }
    }

    /**
     * Reads state.element, a shared mutable flag, so callers change it and call again to refresh
     * the icon and label.
     */
    fun bindToggleState(binding: HeaderBinding2, state: Ref.BooleanRef) {
        binding.icon.setBackgroundResource(
            if (state.element) R.drawable.ic_wallet_ruc_checked else R.drawable.ic_wallet_ruc_unchecked
        )
        binding.icon.alpha = 1f
        // The image is fully transparent when off, leaving only the unchecked background.
        binding.icon.imageAlpha = if (state.element) 255 else 0
        binding.label.isEnabled = state.element
    }

    fun trackDialog(activity: Activity, dialog: AppCompatDialog) {
        // Replaces any earlier entry for this activity.
        dialogsByActivity[activity] = dialog
        // An activity that is not a LifecycleOwner gets no destroy observer, so its dialog is
        // untracked only on dismiss.
        val lifecycleOwner = activity as? LifecycleOwner
        val lifecycle = lifecycleOwner?.lifecycle
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        lifecycle?.addObserver(observer)
        // A Dialog holds a single dismiss listener, so this replaces any set before tracking.
        dialog.setOnDismissListener {
            lifecycle?.removeObserver(observer)
            // Identity check, so dismissing an older dialog does not untrack a newer one tracked
            // for the same activity.
            if (dialogsByActivity[activity] === dialog) {
                dialogsByActivity.remove(activity)
            }
        }
    }
}
