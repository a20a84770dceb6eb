package app.friendpicker

/**
 * The picker list's sections (HeaderItem.section). The list adapter picks the header text by
 * ordinal, so the order stays.
 */
enum class CardRow {
    RECENT,
    FRIENDS,
    RESULT,
    FRIEND_MATCHES,
}
