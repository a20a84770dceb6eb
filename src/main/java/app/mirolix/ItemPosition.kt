package app.mirolix

/** Where a row sits in its group: alone, first, in the middle or last (rounds the right corners). */
enum class ItemPosition {
    SINGLE,
    FIRST,
    MIDDLE,
    LAST,
}
