package app.logtable

import android.content.Context
import app.locale.LocaleUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatting {

// Cached date formatters, one per locale
val DATE_FORMATTERS: MutableMap<Locale, SimpleDateFormat> = mutableMapOf()

/**
 * Returns a formatted string for Unix timestamp.
 * Uses cached SimpleDateFormat per locale.
 *
 * @param context the [Context]
 * @param timestamp the Unix timestamp in seconds
 */
@JvmStatic
fun formatTimestamp(
    context: Context,
    timestamp: Long,
): String { // Get locale
    val locale: Locale = LocaleUtil.getAppLocale(context) // Get cached formatter or create new
    // one
    var formatter: SimpleDateFormat? = DATE_FORMATTERS.get(locale)
    // A formatter is created once per locale and reused, so later calls skip building the pattern.
    if (formatter == null) {
        formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", locale)
        DATE_FORMATTERS.put(locale, formatter)
    } // Format date
    // Seconds are scaled to milliseconds for Date, e.g. 1700000000 becomes 1700000000000.
    return formatter.format(Date(timestamp * 1000))
}
}
