package app.chatitem

/**
 * The message a reply quotes, held by the chat screen while the reply is composed
 * (ChatMessagesActivity.quotedMessage, read and written through ChatActivityFieldRef).
 */
class QuotedMessage(val messageId: Long, val text: String?)
