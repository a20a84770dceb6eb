/*
 * Turns TimeRange values into display text. formatRange prints the epoch-second bounds as
 * yyyy-MM-dd dates in the app locale, and describePeriod gives a preset's label or, for a custom
 * range, that same date text. formatCache holds one SimpleDateFormat per locale, which later calls
 * reuse.
 */
package app.logtable

import android.content.Context
import app.locale.LocaleUtil
import com.solvifen.app.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

object PeriodFormatter {

    @JvmField
    val formatCache = LinkedHashMap<Locale, SimpleDateFormat>()

    @JvmStatic
    fun formatRange(range: TimeRange, context: Context): String {
        val from = when (val bound = range.fromTs) {
            // A null start means all time, whatever the end.
            null -> return context.getString(R.string.log_filter_all_time_short)
            else -> bound
        }
        // toTs is an exclusive bound, so one second is taken off. A range from 00:00 to the next
        // 00:00 ends at 23:59:59 of the first day and shows a single date.
        val toInclusive = when (val bound = range.toTs) {
            // With no end, only the start date is shown.
            null -> return formatter(context).format(Date(from * 1000L))
            else -> bound - 1
        }
        val formatter = formatter(context)
        val left = formatter.format(Date(from * 1000L))
        val right = formatter.format(Date(toInclusive * 1000L))
        return if (left == right) left else context.getString(R.string.log_filter_range_format, left, right)
    }

    @JvmStatic
    fun describePeriod(range: TimeRange, context: Context): String {
        return when (range) {
            is AllTimeRange -> context.getString(R.string.log_filter_all_time_short)
            is PresetRange -> when (range.kind) {
                PresetKind.TODAY -> context.getString(R.string.log_filter_today)
                PresetKind.LAST_7_DAYS -> context.getString(R.string.log_filter_7d)
                PresetKind.LAST_30_DAYS -> context.getString(R.string.log_filter_30d)
            }
            is CustomRange -> formatRange(range, context)
            // TimeRange is a Java class, so Kotlin cannot see that these three are all its kinds.
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun formatter(context: Context): DateFormat {
        val locale = LocaleUtil.getAppLocale(context)
        return formatCache.getOrPut(locale) { SimpleDateFormat("yyyy-MM-dd", locale) }
    }
}
