package app.gift.socket

/**
 * A chat list item that wraps one accepted entry.
 */
data class Accepted(val message: AgencyEntry) : ChatListItem()
