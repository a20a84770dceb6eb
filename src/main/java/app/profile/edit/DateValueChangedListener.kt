package app.profile.edit

import android.widget.NumberPicker
import java.util.Calendar

/**
 * The birthday picker's year and month wheels ([which] 0 and 1): a change recomputes the day wheel's
 * range for the picked year and month, keeping the day inside it.
 */
class DateValueChangedListener(
    private val yearPicker: NumberPicker,
    private val monthPicker: NumberPicker,
    private val calendar: Calendar,
    private val dayPicker: NumberPicker,
    private val which: Int,
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        BirthdayPickerDialog.updateDayPicker(yearPicker, monthPicker, calendar, dayPicker)
    }
}
