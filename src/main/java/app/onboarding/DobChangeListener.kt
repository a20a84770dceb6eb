/*
 * Keeps the draft birth date in step with three number pickers. On each change it builds a date
 * from the pickers and fits it into an age window. It then stores the date in the draft, logs it,
 * and asks the activity to refresh the pickers, passing whether the date was moved.
 */
package app.onboarding

import android.widget.NumberPicker
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import java.time.LocalDate
import java.time.Period
import java.time.YearMonth

class DobChangeListener(
    val yearPicker: NumberPicker,
    val monthPicker: NumberPicker,
    val dayPicker: NumberPicker,
    val today: LocalDate,
    val activity: CompleteProfileActivity,
) : NumberPicker.OnValueChangeListener {
    /**
     * Runs for any of the three pickers; it ignores the event values and reads the current values
     * of all three. A day past the month's end is cut to the last day, so 31 in a 30-day month
     * becomes 30.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        // Compute the candidate date, then clamp it to the allowed age range.
        val requested = LocalDate.of(
            yearPicker.value,
            monthPicker.value,
            dayPicker.value.coerceAtMost(
                YearMonth.of(yearPicker.value, monthPicker.value).lengthOfMonth(),
            ),
        )
        // The latest allowed date is exactly 18 years before today; any later choice is moved back
        // to it.
        val maxDob = today.minusYears(18)
        // The earliest allowed date is January 1 of the year 70 years before the current clock
        // year, which is read here rather than from today.
        val minDob = LocalDate.of(LocalDate.now().year - 70, 1, 1)
        val clamped = when {
            requested.isAfter(maxDob) -> maxDob
            requested.isBefore(minDob) -> minDob
            else -> requested
        }
        activity.draft = activity.draft.copy(dob = clamped)
        OnboardingLog.log(
            AnalyticsCategory.UI,
            "dob.changed",
            mapOf(
                "day" to clamped.dayOfMonth,
                "month" to clamped.monthValue,
                "year" to clamped.year,
                "ageYears" to Period.between(activity.draft.dob, LocalDate.now()).years,
                "clamped" to (clamped != requested),
            ),
        )
        // The last argument is true only when clamping changed the chosen date.
        activity.updateBirthdatePickers(
            today,
            dayPicker,
            yearPicker,
            monthPicker,
            clamped != requested,
        )
    }
}
