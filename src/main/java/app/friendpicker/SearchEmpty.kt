package app.friendpicker

/**
 * Which empty row the picker shows (EmptyItem.kind). The list adapter picks icon, texts and action
 * by ordinal, so the order stays.
 */
enum class SearchEmpty {
    HINT,
    NO_USER,
    NO_FRIENDS,
    NO_FRIEND_MATCH,
    ERROR,
}
