/*
 * Shows a bottom-sheet date picker with year, month and day wheels, seeded from the fragment
 * arguments. Birth years are bounded to between 70 and 18 years before the current year. The day
 * wheel's range is recomputed from the chosen year and month, both when the view is built and
 * whenever the year or month wheel changes, using one shared Calendar as scratch. Confirm hands
 * the three pickers and this dialog to a click listener; cancel dismisses.
 */
package app.profile.edit

import app.ui.animation2.ActionClickListener
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.solvifen.app.R
import java.text.DateFormatSymbols
import java.time.LocalDate
import java.util.Calendar
import app.locale.LocaleUtil
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.util.LeadVisual

/**
 * 生日滚轮对话框：年 / 月 / 日三列 NumberPicker。年份范围为 [今年-70, 今年-18]，
 * 月份显示本地化月名，日的范围随所选年月变化。
 */
class BirthdayPickerDialog : AppBottomSheetFragment() {

    companion object {
        /** 按所选年月更新日列的范围，并把当前日收敛到新范围内。 */
        @JvmStatic
        fun updateDayPicker(
            yearPicker: NumberPicker,
            monthPicker: NumberPicker,
            calendar: Calendar,
            dayPicker: NumberPicker
        ) {
            val selectedYear = yearPicker.value
            val selectedMonth = monthPicker.value
            // Calendar months are 0-based, hence the minus one. Setting day 1 keeps set() from
            // rolling into the next month, so February in a leap year reports a maximum of 29.
            calendar.set(selectedYear, selectedMonth - 1, 1)
            val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val oldValue = dayPicker.value
            dayPicker.minValue = 1
            dayPicker.maxValue = maxDay
            // The previous day is clamped to the new range, so 31 becomes 30 when the month
            // changes to April.
            dayPicker.value = oldValue.coerceIn(1, maxDay)
        }

        /** 用反射把 NumberPicker 的 mSelectionDivider 替换为纯色 ColorDrawable；失败时忽略。 */
        @JvmStatic
        fun setDividerColor(picker: NumberPicker, color: Int) {
            try {
                // Reads a private field by reflection. Any exception is swallowed, leaving the
                // picker's default divider.
                val field = NumberPicker::class.java.getDeclaredField("mSelectionDivider")
                field.isAccessible = true
                field.set(picker, ColorDrawable(color))
                picker.invalidate()
            } catch (e: Exception) {
            }
        }
    }

    /** The edit-profile row that shows the picked date; the confirm button writes to it. */
    var onDateSelected: BirthdayPickerClickListener? = null
    /**
     * These defaults apply when there are no arguments or a key is missing.
     */
    private var year: Int = 1990
    private var month: Int = 1
    private var day: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            year = args.getInt("arg_year", 1990)
            month = args.getInt("arg_month", 1)
            day = args.getInt("arg_day", 1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_birthday_picker, container, false)

    override fun onStart() {
        super.onStart()
        LeadVisual.configureBottomSheet(this, requireView(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val yearPicker = view.findViewById<NumberPicker>(R.id.picker_year)
        val monthPicker = view.findViewById<NumberPicker>(R.id.picker_month)
        val dayPicker = view.findViewById<NumberPicker>(R.id.picker_day)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val confirm = view.findViewById<TextView>(R.id.tv_confirm)
        val today = Calendar.getInstance()
        // For a current year Y, the year wheel spans Y-70 to Y-18 inclusive, and a stored year
        // outside that span is clamped to the nearer end.
        val yearMin = LocalDate.now().minusYears(70).year
        val ageCap = LocalDate.now().minusYears(18).year
        val yearMax = ageCap
        yearPicker.minValue = yearMin
        yearPicker.maxValue = yearMax
        yearPicker.value = year.coerceIn(yearMin, yearMax)
        yearPicker.setFormatter(PickerFormatter(0))

        // DateFormatSymbols.months returns 13 entries for the Gregorian calendar, so only the
        // first 12 are kept to match the 1 to 12 range.
        val monthNames = DateFormatSymbols.getInstance(LocaleUtil.getAppLocale(requireContext())).months.take(12).toTypedArray()
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        // NumberPicker requires displayedValues to have exactly maxValue - minValue + 1 entries,
        // which is why the range is set first.
        monthPicker.displayedValues = monthNames
        monthPicker.value = month.coerceIn(1, 12)
        dayPicker.wrapSelectorWheel = true
        // The year and month wheels must already hold their values here, since the day range is
        // derived from them. The stored day is applied only after that range exists.
        updateDayPicker(yearPicker, monthPicker, today, dayPicker)
        dayPicker.value = day.coerceIn(dayPicker.minValue, dayPicker.maxValue)
        dayPicker.setFormatter(PickerFormatter(1))

        val dividerColor = requireContext().getColor(R.color.reg_guide_neutral)
        setDividerColor(yearPicker, dividerColor)
        setDividerColor(monthPicker, dividerColor)
        setDividerColor(dayPicker, dividerColor)

        // Only year and month changes alter the number of days, so the day wheel gets no listener.
        yearPicker.setOnValueChangedListener(DateValueChangedListener(yearPicker, monthPicker, today, dayPicker, 0))
        monthPicker.setOnValueChangedListener(DateValueChangedListener(yearPicker, monthPicker, today, dayPicker, 1))

        cancel.setOnClickListener { dismiss() }
        confirm.setOnClickListener(ActionClickListener(yearPicker, monthPicker, dayPicker, this, 1))
    }

    override fun getTheme(): Int = R.style.AppTheme_PasswordDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.AppTheme_PasswordDialog)
}
