/*
 * Checks user-entered names and titles and turns the input into a ValidResult with the trimmed
 * text or an InvalidResult with a localized message. The checks run in a fixed order and stop at
 * the first failure: empty input, forbidden code points, lack of any content character, repeated
 * dots or commas, grapheme length bounds, and a code point cap. Lengths count user-perceived
 * characters through BreakIterator, and truncateGraphemes applies the same count while typing.
 */
package app.input.validation

import com.solvifen.app.R
import android.content.Context
import app.util2.AppUtils
import java.text.BreakIterator

object TextValidator {

    /**
     * Letter, digit and symbol categories. Punctuation, spaces and marks are left out, so input
     * such as "!!" or "--" has no content.
     */
    private val contentCharTypes = setOf(
        Character.UPPERCASE_LETTER.toInt(),
        Character.LOWERCASE_LETTER.toInt(),
        Character.TITLECASE_LETTER.toInt(),
        Character.MODIFIER_LETTER.toInt(),
        Character.OTHER_LETTER.toInt(),
        Character.DECIMAL_DIGIT_NUMBER.toInt(),
        Character.LETTER_NUMBER.toInt(),
        Character.OTHER_NUMBER.toInt(),
        Character.MATH_SYMBOL.toInt(),
        Character.CURRENCY_SYMBOL.toInt(),
        Character.MODIFIER_SYMBOL.toInt(),
        Character.OTHER_SYMBOL.toInt()
    )

    /**
     * Matches any run of two or more dots, such as "a..b".
     */
    private val DOUBLE_DOT = Regex("\\.{2,}")
    private val REPEATED_COMMA = Regex(",{2,}")

    @JvmStatic
    fun countGraphemes(text: String): Int {
        if (text.isEmpty()) return 0
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(text)
        var count = 0
        // Each boundary after the start ends one cluster, so "e" followed by a combining accent
        // counts as 1.
        while (iterator.next() != BreakIterator.DONE) {
            count++
        }
        return count
    }

    /**
     * [text] cut to its first [max] user-perceived characters; the same instance when it is already
     * within the limit, so a text watcher can tell that nothing was cut.
     */
    @JvmStatic
    fun truncateGraphemes(text: String, max: Int): String {
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(text)
        var end = 0
        // With max 2, "abc" ends at 2 and the next boundary exists, so the result is "ab". "ab"
        // reaches DONE on the following step and is returned unchanged. Max 0 or below yields ""
        // for non-empty text.
        repeat(max) {
            val next = iterator.next()
            if (next == BreakIterator.DONE) return text
            end = next
        }
        return if (iterator.next() == BreakIterator.DONE) text else text.substring(0, end)
    }

    @JvmStatic
    fun maxLengthFor(handle: FamilyField): Int = when (handle) {
        FamilyField.ROOM_TITLE -> 20
        FamilyField.FAMILY_NAME -> 30
        FamilyField.NICKNAME -> 20
    }

    fun validate(raw: CharSequence?, handle: FamilyField, context: Context): AppUtils {
        // Null is treated as empty. The surrounding whitespace is cut before any check, and the
        // trimmed text is what gets stored on success.
        val trimmed = raw?.toString().orEmpty().trim()
        val label = context.getString(handle.labelResId)

        if (trimmed.isEmpty()) {
            return InvalidResult(context.getString(R.string.input_error_reserved_keyword, label))
        }

        // Unicode biçim denetimi: yön denetim karakterleri, kontrol, vekil, satır/paragraf ayırıcı ve atanmamış karakterler reddedilir
        var i = 0
        while (i < trimmed.length) {
            val cp = Character.codePointAt(trimmed, i)
            // Bidirectional embedding, override and isolate controls.
            if ((cp in 0x202A..0x202E) || (cp in 0x2066..0x2069)) {
                return InvalidResult(context.getString(R.string.input_error_invalid_characters, label))
            }
            // An unpaired surrogate reaches here as its own code point with category SURROGATE, so
            // it is rejected.
            val category = Character.getType(cp)
            if (category == Character.CONTROL.toInt() ||
                category == Character.SURROGATE.toInt() ||
                category == Character.LINE_SEPARATOR.toInt() ||
                category == Character.PARAGRAPH_SEPARATOR.toInt() ||
                category == Character.UNASSIGNED.toInt()) {
                return InvalidResult(context.getString(R.string.input_error_invalid_characters, label))
            }
            i += Character.charCount(cp)
        }

        // En az bir harf, rakam veya sembol zorunlu
        var hasContentChar = false
        i = 0
        while (i < trimmed.length) {
            val cp = Character.codePointAt(trimmed, i)
            val category = Character.getType(cp)
            // Runs before the dot and comma checks, so "..." fails here with the reserved-keyword
            // message.
            if (category in contentCharTypes) {
                hasContentChar = true
                break
            }
            i += Character.charCount(cp)
        }
        if (!hasContentChar) {
            return InvalidResult(context.getString(R.string.input_error_reserved_keyword, label))
        }

        if (DOUBLE_DOT.containsMatchIn(trimmed)) {
            return InvalidResult(context.getString(R.string.input_error_consecutive_dots, label))
        }
        if (REPEATED_COMMA.containsMatchIn(trimmed)) {
            return InvalidResult(context.getString(R.string.input_error_consecutive_commas, label))
        }

        val graphemeCount = countGraphemes(trimmed)
        // Counted on trimmed text, so " a " is too short.
        if (graphemeCount < 2) {
            return InvalidResult(context.getString(R.string.input_error_too_short, label, 2))
        }
        val maxLen = maxLengthFor(handle)
        if (graphemeCount > maxLen) {
            return InvalidResult(context.getString(R.string.input_error_too_long, label, maxLen))
        }
        // Counts code points rather than clusters, so text within the grapheme limit can still
        // fail when its clusters, such as emoji sequences, combine many code points.
        if (trimmed.codePointCount(0, trimmed.length) > 255) {
            return InvalidResult(context.getString(R.string.input_error_too_many_characters, label))
        }

        return ValidResult(trimmed)
    }
}
