package app.mirolix

import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Writes the ASCII digits of this text in the default locale's digits (Arabic-Indic under an Arabic locale), so
 * numbers inside the host center's texts read like the rest of the screen.
 */
fun String.localizeDigits(): String {
    val zero = DecimalFormatSymbols.getInstance(Locale.getDefault()).zeroDigit
    if (zero == '0') return this
    return String(CharArray(length) { i -> this[i].let { if (it in '0'..'9') zero + (it - '0') else it } })
}
