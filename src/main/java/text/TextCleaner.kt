package text

object TextCleaner {

    /** The text trimmed, or "" when it is null or holds only blank and invisible characters. */
    @JvmStatic
    fun clean(text: String?): String {
        if (text == null || TextPatterns.isBlank(text)) return ""
        return text.trim()
    }
}
