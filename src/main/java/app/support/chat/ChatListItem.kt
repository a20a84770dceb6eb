package app.support.chat

/**
 * A row of the support chat list, with a stable string key for identifying it.
 */
sealed interface ChatListItem {
    val key: String
}
