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
        assertTrue(message(thirty, FamilyField.ROOM_TITLE).contains("20"))
        // Twenty emoji are twenty graphemes, within the nickname limit.
        val emoji = "\uD83D\uDE00".repeat(20)
        assertEquals(ValidResult(emoji), TextValidator.validate(emoji, FamilyField.NICKNAME, context))
    }

    @Test
    fun rejectsShortPunctuationAndControlInput() {
        assertTrue(message("a", FamilyField.NICKNAME).startsWith("Input error too short"))
        assertTrue(message("...", FamilyField.NICKNAME).startsWith("Input error reserved keyword"))
        assertTrue(message("ab..c", FamilyField.NICKNAME).startsWith("Input error consecutive dots"))
        assertTrue(message("ab\u202Ecd", FamilyField.NICKNAME).startsWith("Input error invalid characters"))
        assertTrue(message("   ", FamilyField.ROOM_TITLE).contains("Room title"))
    }
}
