package app.agency

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

// Receiver forms of the DateFormats helpers, as the agency screens call them.

/** Wraps the text in a first-strong bidi isolate (see [DateFormats.wrapInIsolate]). */
fun String.wrapInIsolate(): String = DateFormats.wrapInIsolate(this)

/** Cents as a grouped amount with two decimals: 134500 -> "1,345.00". */
fun Number.formatCents(): String = DateFormats.formatCents(toLong())

/** Grouped whole number: 251140 -> "251,140". */
fun Number.formatAmount(): String = DateFormats.formatAmount(toLong())

/** 15 -> "15%". */
fun Int.formatPercent(): String = DateFormats.formatPercent(this)

/**
 * Short count with a K, M or B suffix and at most one decimal, cut rather than rounded so that a
 * count never shows more than it is: 999 -> "999", 1500 -> "1.5K", 1_999_999 -> "1.9M".
 */
fun Long.kmb(): String {
    val abs = Math.abs(this)
    val (divisor, suffix) = when {
        abs >= 1_000_000_000L -> 1_000_000_000L to "B"
        abs >= 1_000_000L -> 1_000_000L to "M"
        abs >= 1_000L -> 1_000L to "K"
        else -> return DateFormats.formatAmount(this)
    }
    val scaled = BigDecimal.valueOf(this).divide(BigDecimal.valueOf(divisor), 1, RoundingMode.DOWN)
    return DecimalFormat("#,##0.#", DecimalFormatSymbols(Locale.US)).format(scaled) + suffix
}
