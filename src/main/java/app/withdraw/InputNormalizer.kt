/*
 * Turns raw form-field text into a canonical string. The input type picks the rule, and digits
 * pass through AppHelpers.normalizeArabicDigits. For decimal input, a comma is read either as a
 * thousands separator or as the decimal point.
 */
package app.withdraw

import android.text.Editable
import app.helpers.AppHelpers
import java.util.Locale

/** Normalizes text typed into form fields according to the field's input type. */
object InputNormalizer {
    /**
     * Matches a whole string of comma-grouped thousands, such as 1,234 or 12,345,678, with no
     * fractional part.
     */
    val thousandsPattern = Regex("[0-9]{1,3}(,[0-9]{3})+")
    val commaDecimalPattern = Regex("[0-9]{1,3}(,[0-9]{3})*,[0-9]{0,3}")
    val whitespacePattern = Regex("\\s+")

    val phoneNoisePattern = Regex("[\\s\\-().\\u00A0\\u202F\\u200E\\u200F\\u202A-\\u202E\\u2066-\\u2069]")
    val phonePattern = Regex("\\+?[0-9]{6,15}")

    fun normalizeDecimal(raw: String): String {
        val digits = normalizeArabicDigits(raw).trim()
        if (digits.isBlank()) return ""
        // Drops plain, non-breaking and narrow spaces, tabs and line breaks
        val noSpaces = digits.filter { ch ->
            ch != ' ' && ch != '\u00A0' && ch != '\u202F' && ch != '\t' && ch != '\n' && ch != '\r'
        }
        // Example: 1,234,567 matches and becomes 1234567, while 12,5 does not match and becomes
        // 12.5 below. An ambiguous 1,234 is read as thousands and gives 1234.
        val hasThousands = thousandsPattern.matches(noSpaces)
        if (hasThousands) return noSpaces.replace(",", "")
        // Any remaining comma, and each of the two other separator characters, becomes a dot, so
        // 3,75 turns into 3.75.
        return noSpaces
            .replace(",", ".")
            .replace("\u060C", ".")
            .replace("\u066B", ".")
    }

    fun normalizeInput(text: Editable?, inputType: String?): String {
        // A null Editable reads as empty, and the text is trimmed before any rule applies.
        val raw = text?.toString()?.trim().orEmpty()
        if (raw.isBlank()) return ""
        // The type is trimmed and matched case-insensitively with Locale.US, and a null or unknown
        // type returns the trimmed text unchanged. Number and phone input loses all whitespace,
        // while email input only has its digits converted.
        return when (inputType?.trim()?.lowercase(Locale.US)) {
            "number", "phone" -> whitespacePattern.replace(normalizeArabicDigits(raw), "")
            "decimal" -> normalizeDecimal(raw)
            "email" -> normalizeArabicDigits(raw)
            else -> raw
        }
    }

    private fun normalizeArabicDigits(raw: String): String {
        return AppHelpers.normalizeArabicDigits(raw)
    }
}
