/*
 * Shared formatters for the invitation screens: fixed US date and time patterns, a colour table,
 * and number helpers.
 */
package app.invitation

import java.text.NumberFormat
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.absoluteValue

/**
 * isolate wraps text in Unicode isolate marks so numbers keep their order inside right-to-left
 * text; formatDecimal prints 3.0 as 3, and prints 2.5 as 2.5 because trailing zeros are trimmed
 * from 2.50.
 */
object InvitationFormat { val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US); val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.US); val colors = intArrayOf(-6525697, -11553802, -886104, -14702223, -874181, -8630785, -1739917, -14244198); fun isolate(text: String): String = "\u2068$text\u2069"; fun formatDecimal(value: Double): String = if (abs(value - value.toLong()) < 1e-9) value.toLong().toString() else String.format(Locale.US, "%.2f", value).trimEnd('0').trimEnd('.'); fun formatSigned(value: Long): String = if (value > 0) "+${formatInteger(value)}" else if (value < 0) "-${formatInteger(value.absoluteValue)}" else "0"; fun formatInteger(value: Long): String = NumberFormat.getIntegerInstance(Locale.US).format(value) }
