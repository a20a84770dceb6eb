package com.solvifen.app.feature.dordemex.ui.broker

import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/** A date-range picker dialog (material's range picker) that hands back the chosen start and end days. */
object AgencyDateRangePicker {
    fun show(activity: FragmentActivity, title: String?, onPicked: (LocalDate, LocalDate) -> Unit) {
        val builder = MaterialDatePicker.Builder.dateRangePicker()
        if (!title.isNullOrEmpty()) builder.setTitleText(title)
        val picker = builder.build()
        // The picker's selection is in UTC milliseconds at the start of each day.
        picker.addOnPositiveButtonClickListener { range ->
            val start = range.first ?: return@addOnPositiveButtonClickListener
            val end = range.second ?: start
            onPicked(toDay(start), toDay(end))
        }
        picker.show(activity.supportFragmentManager, "agency_date_range")
    }

    private fun toDay(utcMillis: Long): LocalDate = Instant.ofEpochMilli(utcMillis).atZone(ZoneOffset.UTC).toLocalDate()
}
