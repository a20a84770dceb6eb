package app.mirolix

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The earnings page's range filter (EarningsAccessor.setup): [view] shows the range [bind] gives; a tap opens a
 * range calendar titled [titleRes] that ends on [today]. A new range goes to [onRange]; the range already shown
 * is reloaded through [onReload].
 */
class EarningsDateFilter(
    private val activity: FragmentActivity,
    private val view: TextView,
    private val titleRes: Int,
    private val today: () -> LocalDate,
    private val onReload: () -> Unit,
    private val onRange: (HostRange) -> Unit,
) {
    private var range: HostRange? = null

    init {
        view.visibility = View.VISIBLE
        view.setOnClickListener { open() }
    }

    fun bind(range: HostRange) {
        this.range = range
        view.text = "${range.from} – ${range.to}"
    }

    private fun open() {
        val builder = MaterialDatePicker.Builder.dateRangePicker()
            .setTitleText(titleRes)
            .setCalendarConstraints(CalendarConstraints.Builder().setEnd(millis(today())).build())
        range?.let { builder.setSelection(androidx.core.util.Pair(millis(it.from), millis(it.to))) }
        val picker = builder.build()
        picker.addOnPositiveButtonClickListener { selection ->
            val first = selection.first ?: return@addOnPositiveButtonClickListener
            val second = selection.second ?: first
            val picked = HostRange(DateRangePreset.CUSTOM, day(first), day(second))
            if (picked == range) onReload() else onRange(picked)
        }
        picker.show(activity.supportFragmentManager, "host_earnings_range")
    }

    // The calendar works in UTC milliseconds at the start of each day.
    private fun millis(date: LocalDate): Long = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    private fun day(millis: Long): LocalDate = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
}
