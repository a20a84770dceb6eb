package app.chat2

/**
 * State of the chat list's load-more footer ([app.voice.room.BlacklistAdapter]): hidden, a page loading, or a
 * failed page that a tap retries. ChatListFragment and ConversationListLoader set it.
 */
enum class ArchiveMember { HIDDEN, LOADING, FAILED }
