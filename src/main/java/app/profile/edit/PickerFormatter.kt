package app.profile.edit

import android.widget.NumberPicker
import java.util.Locale

/**
 * Labels of the birthday picker's number wheels in Western digits whatever the app's language:
 * [kind] 0 the year as it is, any other kind a day of the month in two digits.
 */
class PickerFormatter(private val kind: Int) : NumberPicker.Formatter {
    override fun format(value: Int): String =
        if (kind == 0) String.format(Locale.US, "%d", value) else String.format(Locale.US, "%02d", value)
}
