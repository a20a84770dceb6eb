/*
 * Fixed-locale helpers for formatting and parsing dates and numbers. Every formatter and number
 * pattern uses Locale.US, so digits and separators do not depend on the device locale. parseDate
 * is the single entry point for reading dates, and daysUntil builds on it. isWeekly decides which
 * period rule nextPeriodStart applies.
 */
package app.agency

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Locale

object DateFormats {
    /**
     * Shared formatters; DateTimeFormatter instances are immutable, so these fields can be reused
     * from any thread.
     */
    @JvmField
    val dateFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US)
    @JvmField
    val dayMonthFormat = DateTimeFormatter.ofPattern("dd/MM", Locale.US)
    @JvmField
    val isoDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)

    /** Thousands-grouped integer (251140 -> "251,140"). */
    fun formatAmount(value: Long): String =
        NumberFormat.getIntegerInstance(Locale.US).format(value)

    /** Epoch seconds -> LocalDate in UTC. */
    fun epochSecondsToDate(seconds: Long): LocalDate =
        java.time.Instant.ofEpochSecond(seconds).atZone(ZoneOffset.UTC).toLocalDate()

    /** Days from [today] until [isoOrDate]; null if unparsable or in the past. 0 means today. */
    fun daysUntil(isoOrDate: String?, today: LocalDate): Int? {
        // A null or unparsable input yields null before any day count is made.
        val target = parseDate(isoOrDate) ?: return null
        val days = ChronoUnit.DAYS.between(today, target)
        // A target three days after today gives 3, and a target one day before today gives null.
        return if (days < 0) null else days.toInt()
    }

    /** 134500 -> "1,345.00". */
    fun formatCents(cents: Long): String {
        // The cents value is an exact integer, so the shift by two places is exact and setScale
        // only fixes the scale at two decimals.
        val major = BigDecimal.valueOf(cents).movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
        val formatter = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))
        return formatter.format(major)
    }

    /** "4.0" -> "4", "2.5" -> "2.5"; negative values become "0". */
    fun formatOneDecimal(value: Double): String {
        // Values are rounded HALF_UP to one decimal before formatting, so 2.45 becomes "2.5"; the
        // "#" pattern then drops a trailing zero.
        val positive = if (value < 0) 0.0 else value
        val formatter = DecimalFormat("#,##0.#", DecimalFormatSymbols(Locale.US))
        return formatter.format(BigDecimal.valueOf(positive).setScale(1, RoundingMode.HALF_UP))
    }

    /**
     * Case and surrounding spaces are ignored, so " Weekly " counts and null does not.
     */
    fun isWeekly(type: String?): Boolean =
        type?.trim()?.lowercase(Locale.US) == "weekly"

    /** Wraps [text] in U+2068 FIRST STRONG ISOLATE and U+2069 POP DIRECTIONAL ISOLATE. */
    fun wrapInIsolate(text: String): String = "\u2068$text\u2069"

    /**
     * Any type other than weekly, including blank text, is treated as monthly.
     */
    fun nextPeriodStart(type: String, today: LocalDate): LocalDate =
        if (isWeekly(type)) {
            // next() is strictly after today, so on a Monday this returns the following Monday.
            today.with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        } else {
            today.with(TemporalAdjusters.firstDayOfNextMonth())
        }

    fun formatPercent(percent: Int): String = "$percent%"

    /** Parses the first 10 characters as yyyy-MM-dd; null if too short or unparsable. */
    fun parseDate(value: String?): LocalDate? {
        // A null input becomes an empty string and fails the length check.
        val text = value?.trim().orEmpty()
        if (text.length < 10) return null
        // Only the first ten characters are parsed, so an ISO timestamp with a time part yields
        // its date part.
        return runCatching { LocalDate.parse(text.substring(0, 10), isoDateFormat) }.getOrNull()
    }
}
