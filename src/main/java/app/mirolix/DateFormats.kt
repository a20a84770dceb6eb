/*
 * Formats and parses dates, times, money, counts and progress with fixed US patterns, and lays out
 * calendar cells. parseDate reads only a leading yyyy-MM-dd part. It is also the last fallback of
 * parseInstant and the source of every day buildCalendar places.
 */
package app.mirolix

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

object DateFormats {
    val dateFormat =
        DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US)
    val shortDateFormat =
        DateTimeFormatter.ofPattern("dd/MM", Locale.US)
    val timeFormat =
        DateTimeFormatter.ofPattern("HH:mm", Locale.US)
    val isoDateFormat =
        DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)

    // Color pairs and single colors as ARGB ints.
    val colorPairs = arrayOf(
        intArrayOf(-18325, -878262),
        intArrayOf(-3826689, -7643914),
        intArrayOf(-8400466, -13654662),
        intArrayOf(-6637313, -10777105),
        intArrayOf(-23612, -2074741),
        intArrayOf(-8397344, -13721680),
    )
    val palette = intArrayOf(
        -10777105,
        -2074741,
        -13654662,
        -878262,
        -7643914,
        -13721680,
    )

    /** Upper-cased first code point of the trimmed [name], or "" when it is blank. */
    fun capitalize(name: String): String {
        val text = name.trim()
        if (text.isEmpty()) return ""
        // offsetByCodePoints keeps a surrogate pair whole, so a leading character beyond the Basic
        // Multilingual Plane is not split in half.
        return text.substring(0, text.offsetByCodePoints(0, 1)).uppercase(Locale.ROOT)
    }
    fun formatMoney(value: Double): String {
        // valueOf goes through the double's shortest decimal string, so 2.675 rounds to 2.68. The
        // pattern then drops trailing zeros, so 2.0 gives "2", and a negative gets a true minus
        // sign: -1234.5 gives "−1,234.5".
        val amount = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP)
        val symbols = DecimalFormatSymbols(Locale.US)
        return DecimalFormat("#,##0.##", symbols).apply { negativePrefix = "\u2212" }.format(amount)
    }
    fun formatOneDecimal(value: Double): String {
        // Always shows exactly one decimal under HALF_UP: 1234.0 gives "1,234.0" and 0.05 gives
        // "0.1".
        val amount = BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP)
        return DecimalFormat("#,##0.0", DecimalFormatSymbols(Locale.US)).format(amount)
    }
    fun formatCount(value: Long): String = NumberFormat.getIntegerInstance(Locale.US).format(value)
    /** A ticket count grouped like [formatCount]: 12500 gives "12,500". */
    fun formatTicket(value: Int): String = formatCount(value.toLong())
    /** Hours with one decimal, like [formatOneDecimal]: 3.25 gives "3.3". */
    fun formatHours(value: Double): String = formatOneDecimal(value)
    fun parseInstant(value: String?): Instant? {
        val text = value?.trim() ?: ""
        if (text.isEmpty()) return null
        // Each step runs only if the one before threw: offset timestamps, then UTC instants, then
        // local date-times read as UTC with a space allowed for T, then a leading date at UTC
        // midnight. Null, blank or wholly unparsable text gives null.
        return runCatching {
            OffsetDateTime.parse(text).toInstant()
        }.recoverCatching {
            Instant.parse(text)
        }.recoverCatching {
            LocalDateTime.parse(text.replace(' ', 'T')).toInstant(ZoneOffset.UTC)
        }.recoverCatching {
            parseDate(text)?.atStartOfDay(ZoneOffset.UTC)?.toInstant()
        }.getOrNull()
    }
    fun parseDate(value: String?): LocalDate? {
        val text = value?.trim() ?: ""
        // Only the first ten characters are parsed, so a trailing time part is ignored; shorter or
        // malformed text gives null.
        if (text.length < 10) return null
        return runCatching { LocalDate.parse(text.substring(0, 10), isoDateFormat) }.getOrNull()
    }

    fun formatDate(day: LocalDate): String =
        day.format(dateFormat)

    fun formatInstant(instant: Instant): String =
        instant.atZone(ZoneId.systemDefault()).format(dateFormat)

    fun wrapIsolate(text: String): String =
        "\u2068" + text + "\u2069"

    fun progressFraction(nowSeconds: Long, startSeconds: Long, endSeconds: Long?): Float {
        val end = endSeconds ?: return 1f
        val total = end - startSeconds
        // A null end counts as done. With start 100 and end 200, now 150 gives 0.5 and now 250
        // clamps to 1.
        if (total > 0L) return ((nowSeconds - startSeconds).toFloat() / total).coerceIn(0f, 1f)
        // An empty or inverted range jumps from 0 to 1 once now reaches end.
        return if (nowSeconds < end) 0f else 1f
    }

    fun buildCalendar(datedLabels: List<String>, labels: List<Int>, selectedDate: LocalDate?, singleWeek: Boolean): CalendarData {
        // Unparsable dates are dropped, but each kept date still takes the label at its original
        // index, or 0 when labels run short.
        val parsedDays = datedLabels.mapIndexedNotNull { index, rawDate ->
            parseDate(rawDate)?.let { date -> date to (labels.getOrNull(index) ?: 0) }
        }
        if (parsedDays.isEmpty()) {
            return CalendarData(
                (0..6).toList(),
                emptyList<CalendarCell>(),
            )
        }
        val cells = parsedDays.map { (date, count) ->
            CalendarCell(date.dayOfMonth, count, date == selectedDate)
        }
        if (
            singleWeek &&
            parsedDays.size <= 7
        ) {
            // One header per listed day, no blank cells.
            return CalendarData(
                parsedDays.map { (date, _) -> date.dayOfWeek.value % 7 },
                cells,
            )
        }
        // Sunday-first grid: blank cells before the first day's weekday.
        val leadingBlanks = parsedDays.first().first.dayOfWeek.value % 7
        // dayOfWeek.value % 7 puts Sunday at 0, so a month starting on Wednesday gets three
        // leading null cells.
        return CalendarData(
            (0..6).toList(),
            List(leadingBlanks) { null } + cells,
        )
    }
}
