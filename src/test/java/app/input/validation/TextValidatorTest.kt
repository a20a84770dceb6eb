/*
 * Checks TextValidator's result per field: trimmed valid text, length limits counted in graphemes,
 * and the message for each kind of rejected input.
 */
package app.input.validation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextValidatorTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Casts to InvalidResult, so a valid result fails the test with a ClassCastException.
     */
    private fun message(raw: String, field: FamilyField) =
        (TextValidator.validate(raw, field, context) as InvalidResult).message

    @Test
    fun acceptsTrimmedText() {
        assertEquals(ValidResult("Moon"), TextValidator.validate("  Moon ", FamilyField.NICKNAME, context))
    }

    @Test
    fun lengthLimitsCountGraphemesPerField() {
        val thirty = "a".repeat(30)
        assertEquals(ValidResult(thirty), TextValidator.validate(thirty, FamilyField.FAMILY_NAME, context))
        // Thirty characters pass as a family name but exceed the room title's limit, which the
        // message names as 20.
        assertTrue(message(thirty, FamilyField.ROOM_TITLE).contains("20"))
        // Twenty emoji are twenty graphemes, within the nickname limit.
        val emoji = "\uD83D\uDE00".repeat(20)
        // Each emoji is two UTF-16 units, so the string has 40 chars but 20 graphemes.
        assertEquals(ValidResult(emoji), TextValidator.validate(emoji, FamilyField.NICKNAME, context))
    }

    @Test
    fun rejectsShortPunctuationAndControlInput() {
        val nickname = context.getString(com.solvifen.app.R.string.field_label_nickname)
        // The expected text is built from the same resources, with 2 as the nickname's minimum.
        assertEquals(context.getString(com.solvifen.app.R.string.input_error_too_short, nickname, 2), message("a", FamilyField.NICKNAME))
        assertEquals(context.getString(com.solvifen.app.R.string.input_error_reserved_keyword, nickname), message("...", FamilyField.NICKNAME))
        assertEquals(context.getString(com.solvifen.app.R.string.input_error_consecutive_dots, nickname), message("ab..c", FamilyField.NICKNAME))
        assertEquals(context.getString(com.solvifen.app.R.string.input_error_invalid_characters, nickname), message("ab\u202Ecd", FamilyField.NICKNAME))
        // Whitespace alone is rejected for a room title, and the message names that field.
        assertTrue(message("   ", FamilyField.ROOM_TITLE).contains(context.getString(com.solvifen.app.R.string.field_label_room_title)))
    }
}
