/*
 * Regex helpers. isBlank treats text as blank when stripping whitespace, zero-width and
 * variation-selector characters leaves nothing, so a lone U+200B counts as blank.
 */
package text

object TextPatterns {

    @JvmField val datePattern: Regex =
        Regex("\\d{4}-\\d{2}-\\d{2}")

    @JvmField val invisibleCharPattern: Regex =
        Regex("[\\s\\u200B\\u200C\\u200D\\u2060\\uFEFF\\uFE0E\\uFE0F]")

    fun isBlank(text: String): Boolean {
        if (text.isEmpty()) return true
        val empty = ""
        val n = invisibleCharPattern.replace(text, empty)
        return n.isEmpty()
    }
}
