package app.friendpicker

import app.bootstrap.VoiceChatUtils
import app.search.SearchUserModel

/**
 * Accepts:
 *  - "uid"
 *  - "id uid"
 *  - "id12345"
 */
object UserIdParser {
    private val INVISIBLE_CHARS_PATTERN = Regex("[\\u200B-\\u200F\\u202A-\\u202E\\u2066-\\u2069\\uFEFF]")
    private val PLAIN_ID_PATTERN = Regex("^[A-Za-z0-9]{1,20}$")
    private val PREFIXED_ID_PATTERN = Regex("^(?i)id(\\d+)$")
    private val EMBEDDED_ID_PATTERN = Regex("(?i)(?:^|[^A-Za-z])id\\s*[:：#\\-]?\\s*([A-Za-z0-9]{1,20})")
    private val DIGITS_PATTERN = Regex("\\d{4,20}")

    fun parseUserId(raw: CharSequence?): String? {
        // Blank or null input gives null. Arabic-Indic and extended Arabic-Indic digits become
        // ASCII, e.g. "١٢٣" becomes "123".
        val input = raw?.takeIf { it.isNotBlank() }?.let { text ->
            val cleaned = INVISIBLE_CHARS_PATTERN.replace(text, "")
            buildString(cleaned.length) {
                for (ch in cleaned) {
                    val c0 = when (val c = ch.code) {
                        in 0x0660..0x0669 -> (c - 0x0660) + 0x0030
                        in 0x06F0..0x06F9 -> (c - 0x06F0) + 0x0030
                        else -> c
                    }.toChar()
                    append(c0)
                }
            }.trim()
        } ?: return null

        // Everything from the first "#" onward is dropped before matching.
        val noSuffix = input.substringBefore("#").trim()
        // Remove internal spaces so "1 00 01_IS" becomes "10001_IS"
        val compact = noSuffix.filterNot { VoiceChatUtils.isWhitespaceOrSpace(it) }
        // Spaces are removed only when what remains is all digits; otherwise the text keeps its
        // spaces.
        val normalizedInput = if (compact.all { it.isDigit() }) compact else noSuffix

        if (PLAIN_ID_PATTERN.matches(normalizedInput)) {
            // A plain token like "id12345" gives "12345"; other alphanumeric tokens are returned
            // unchanged.
            val prefixed = PREFIXED_ID_PATTERN.find(normalizedInput)?.groupValues?.get(1)
            if (prefixed != null) return prefixed
            return normalizedInput
        }

        // The fallbacks search the full cleaned input, including any "#" suffix, for a tagged id
        // such as "ID: 5678" and then for any run of 4 to 20 digits.
        EMBEDDED_ID_PATTERN.find(input)?.let { return it.groupValues[1] }
        DIGITS_PATTERN.find(input)?.let { return it.value }
        return null
    }

    /**
     * Whether [user] fits what was typed: the nickname contains it (ignoring case), or the id read
     * from it is the user's display id or user id.
     */
    fun matches(user: SearchUserModel, query: String): Boolean {
        val text = query.trim()
        if (text.isEmpty()) return true
        if (user.nickName.contains(text, ignoreCase = true)) return true
        val id = parseUserId(text) ?: return false
        return user.displayId.equals(id, ignoreCase = true) || user.userId.toString() == id
    }

    /**
     * Adds [section]'s header and one row per user to [items]; nothing when [users] is empty. The
     * viewer's own row ([viewerId]) is marked, and the row of [selectedId] is selected.
     */
    fun addRows(
        items: MutableList<ListItem>,
        viewerId: Int?,
        selectedId: Int?,
        section: CardRow,
        users: List<SearchUserModel>,
    ) {
        if (users.isEmpty()) return
        items.add(HeaderItem(section))
        for (user in users) {
            items.add(RowState(user, user.userId == viewerId, user.userId == selectedId))
        }
    }
}
