package app.ui.animation2

import androidx.viewbinding.ViewBindings
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import com.solvifen.app.feature.host.ui.widget.HcRangePickerView
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import com.google.android.material.checkbox.MaterialCheckBox
import app.chat2.AgencyInviteResponder
import app.chat.message.AgencyInviteMessage
import app.mirolix.DateRangeSelectionHandler
import app.mirolix.DialogHelper
import app.mirolix.HostRange
import app.mirolix.MonthNavigationClickListener
import app.mirolix.DateRangePreset
import app.core.refresh.BaseActivity
import app.profile.edit.BirthdayPickerDialog
import app.settings.ui.DispatchLambda
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import support.SqlCipherLoader
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.YearMonth
import java.util.Calendar
import java.util.TimeZone
import kotlin.jvm.internal.Ref

/**
 * Click handler shared by several screens; [kind] selects which action runs and how the
 * four captured values are interpreted.
 */
class ActionClickListener(val target: Any?, val owner: Any?, val callback: Any?, val payload: Any?, val kind: Int) : View.OnClickListener {

    /**
     * Builds the confirm handler for the range dialog: kind 2 reads the picker's selection, closes
     * the dialog, and passes the clamped range to onSelected.
     */
    internal constructor(pickerView: HcRangePickerView, dialog: BottomSheetDialog, onSelected: (HostRange) -> Unit, today: LocalDate) : this(pickerView, dialog, onSelected, today, 2)

    /**
     * Builds the handler that opens the range dialog. The range and today are lambdas, so they are
     * read at click time, not when the listener is created.
     */
    internal constructor(activity: BaseActivity, currentRange: () -> HostRange, today: () -> LocalDate, onSelected: (HostRange) -> Unit) : this(activity, currentRange, today, onSelected, 3)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val year = (target as NumberPicker).value
                val month = (owner as NumberPicker).value
                val day = (callback as NumberPicker).value

                var date = LocalDate.of(year, month, day)
                val today = LocalDate.now()
                val eighteenYearsAgo = today.minusYears(18)
                val seventyYearsAgo = LocalDate.of(today.year - 70, 1, 1)

                // A date later than 18 years ago becomes exactly 18 years ago. A date before
                // January 1 of the year 70 years back becomes that January 1.
                if (date.isAfter(eighteenYearsAgo)) {
                    date = eighteenYearsAgo
                } else if (date.isBefore(seventyYearsAgo)) {
                    date = seventyYearsAgo
                }

                val dialogRef = payload as BirthdayPickerDialog
                val listener = dialogRef.onDateSelected
                if (listener != null) {
                    val selectedYear = date.year
                    val selectedMonth = date.monthValue
                    val selectedDay = date.dayOfMonth
                    val binding = listener.binding
                    val birthdayView = binding.birthdayText
                    val activity = listener.activity
                    birthdayView.text = activity.formatBirthday(selectedYear, selectedMonth, selectedDay)
                    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    // Calendar months start at zero, hence the minus one. Midnight in UTC with
                    // zero milliseconds gives a stable whole-second value for the date.
                    calendar.set(selectedYear, selectedMonth - 1, selectedDay, 0, 0, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    val seconds = calendar.timeInMillis / 1000L
                    // The tag holds the epoch seconds as a string, while the text holds the
                    // formatted date.
                    binding.birthdayText.tag = seconds.toString()
                    activity.enableSave()
                }
                // The picker is closed even when no listener is set.
                dialogRef.safeDismiss()
            }
            2 -> {
                val pickerView = target as HcRangePickerView
                pickerView.start?.let {
                    (owner as BottomSheetDialog).dismiss()
                    val end = pickerView.end ?: it
                    val anchor = payload as LocalDate
                    // Keep the range no later than today and at most 90 days long.
                    val finalEnd = minOf(maxOf(it, end), anchor) as LocalDate
                    val earliest = minOf(it, minOf(end, finalEnd))
                    // minusDays(89) keeps the range at most 90 days, counting both ends. If the
                    // earliest pick is 120 days before finalEnd, the start moves to 89 days before
                    // finalEnd.
                    val finalStart = maxOf(earliest, finalEnd.minusDays(89)) as LocalDate
                    val resultRange = HostRange(DateRangePreset.CUSTOM, finalStart, finalEnd)
                    (callback as (HostRange) -> Unit).invoke(resultRange)
                }
            }
            3 -> {
                val hostRange = (owner as () -> HostRange).invoke()
                val today = (callback as () -> LocalDate).invoke()
                val baseActivity = target as BaseActivity
                val onSelected = payload as (HostRange) -> Unit
                if (DialogHelper.canShowDialog(baseActivity)) {
                    val inflater = LayoutInflater.from(baseActivity)
                    val rootView = inflater.inflate(R.layout.dialog_appointment_details, null, false)
                    // missingId always names the last lookup tried, so the exception below reports
                    // the first view that was not found.
                    var missingId = R.id.carIdPageTitle
                    val confirmButton = ViewBindings.findChildViewById(rootView, R.id.carIdPageTitle) as TextView?
                    if (confirmButton != null) {
                        missingId = R.id.prev
                        val prevButton = ViewBindings.findChildViewById(rootView, R.id.prev) as ImageView?
                        if (prevButton != null) {
                            missingId = R.id.next
                            val nextButton = ViewBindings.findChildViewById(rootView, R.id.next) as ImageView?
                            if (nextButton != null) {
                                missingId = R.id.fromAddress
                                val pickerView = ViewBindings.findChildViewById(rootView, R.id.fromAddress) as HcRangePickerView?
                                if (pickerView != null) {
                                    missingId = R.id.receiverPhone
                                    val monthTitleView = ViewBindings.findChildViewById(rootView, R.id.receiverPhone) as TextView?
                                    if (monthTitleView != null) {
                                        missingId = R.id.senderPhone
                                        val dayLimitView = ViewBindings.findChildViewById(rootView, R.id.senderPhone) as TextView?
                                        if (dayLimitView != null) {
                                            missingId = R.id.sheet4ImageBtn
                                            val ctaLabel = ViewBindings.findChildViewById(rootView, R.id.sheet4ImageBtn) as TextView?
                                            if (ctaLabel != null) {
                                                missingId = R.id.layoutCancel
                                                val layoutCancel = ViewBindings.findChildViewById(rootView, R.id.layoutCancel) as TextView?
                                                if (layoutCancel != null) {
                                                    val linearLayout = rootView as LinearLayout
                                                    val binding = SqlCipherLoader(linearLayout, confirmButton, prevButton, nextButton, pickerView, monthTitleView, dayLimitView, ctaLabel, layoutCancel)
                                                    // The limits match the confirm handler: no later
                                                    // than today, up to one year back, 90 days at most.
                                                    pickerView.setMaxDate(today)
                                                    pickerView.setMinDate(today.minusYears(1))
                                                    pickerView.setMaxDays(90)
                                                    pickerView.setSelectedRange(hostRange.from, hostRange.to)
                                                    pickerView.setMonth(YearMonth.from(hostRange.to))
                                                    dayLimitView.setText(baseActivity.getString(R.string.text_n_days, Integer.valueOf(90)))

                                                    // Update initial state
                                                    DialogHelper.updateRangeHeader(pickerView, binding, baseActivity, today)

                                                    pickerView.setOnChange(DateRangeSelectionHandler(pickerView, binding, baseActivity, today))

                                                    // Argument 0 goes on the next button and argument 1
                                                    // on the previous button.
                                                    // MonthNavigationClickListener tells the direction
                                                    // from this value.
                                                    nextButton.setOnClickListener(MonthNavigationClickListener(pickerView, binding, baseActivity, today, 0))
                                                    prevButton.setOnClickListener(MonthNavigationClickListener(pickerView, binding, baseActivity, today, 1))

                                                    val dialog = DialogHelper.showBottomSheet(baseActivity, linearLayout)
                                                    // The confirm listener is set only after showDialog
                                                    // returns, because it needs that dialog to close it.
                                                    confirmButton.setOnClickListener(ActionClickListener(pickerView, dialog, onSelected, today))
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This is reached only when a required view is missing from the inflated
                    // layout.
                    throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
                }
            }
            4 -> {
                // If the box is not checked, the click does nothing and the dialog stays open.
                if ((target as MaterialCheckBox).isChecked) {
                    (owner as AlertDialog).dismiss()

                    val inviteId = (payload as AgencyInviteMessage).inviteId
                    val chatActivity = callback as ChatMessagesActivity
                    // The reply runs in the activity's lifecycle scope, so it is cancelled if the
                    // activity is destroyed.
                    chatActivity.lifecycleScope.launch(block = AgencyInviteResponder(chatActivity, inviteId, true))
                }
            }
            else -> {
                val dialog = target as Dialog
                // The dialog is closed before either action runs.
                dialog.dismiss()
                val index = (owner as Ref.IntRef).element
                // Indexes below 5 are passed to the dispatch lambda. Any other value, 5 or more,
                // runs the plain callback instead.
                if (index < 5) {
                    (payload as DispatchLambda).invoke(index)
                } else {
                    (callback as () -> Unit).invoke()
                }
            }
        }
    }
}
