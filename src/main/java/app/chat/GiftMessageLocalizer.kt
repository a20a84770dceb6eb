package app.chat

import android.content.Context

import java.util.Locale

/**
 * Chooses between the server's gift message text and a bundled localized string.
 */
object GiftMessageLocalizer {

    /** Languages for which plain-ASCII server text is replaced by the localized string. */
    @JvmField
    val ltrFallbackLanguages = setOf("ar", "de", "tr")

    @JvmStatic
    fun localizeMessage(messageType: Int, context: Context, displayText: String?): String {
        // Only types 1, 2 and 4 to 9 have a localized string. Type 3 and any other value map to 0,
        // meaning none.
        val localizedRes = when (messageType) {
            1                 -> 2131890048
            2                 -> 2131890047
            4                 -> 2131890050
            5                 -> 2131890043
            6                 -> 2131890046
            7                 -> 2131890045
            8                 -> 2131890049
            9                 -> 2131890044
            else              -> 0
        }
        // Trimmed before every check, so whitespace-only text counts as empty.
        val serverText = displayText?.trim()
        // With no localized string, the result is the trimmed server text, or "" when it is null.
        if (localizedRes == 0) return serverText ?: ""

        // Non-empty server text is kept unless it is plain ASCII and the
        // device language is one of ltrFallbackLanguages.
        if (!serverText.isNullOrEmpty()) {
            // Only the first configured locale is checked, and it is lowercased with Locale.US so
            // that "TR" compares as "tr".
            val primaryLang = context.resources.configuration.locales[0]
                .language
                .lowercase(Locale.US)
            val isLatinScriptLocale = primaryLang in ltrFallbackLanguages
            // True when every char is at most 127. An empty string would also pass, but it never
            // reaches this check.
            val looksEnglish = serverText.all { it.code <= 127 }
            if (!isLatinScriptLocale || !looksEnglish) {
                return serverText
            }
        }
        // Reached when the server text is null or empty, or it is ASCII on an "ar", "de" or "tr"
        // device. Example: type 1, "Gift sent", German device → the localized string.
        return context.getString(localizedRes)
    }
}
