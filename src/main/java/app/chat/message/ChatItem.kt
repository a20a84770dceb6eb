package app.chat.message

/**
 * A row of the C2C chat list: the profile header, a timestamp, or a message row ([ChatRowItem]).
 * Rows compare by value; [ChatItemDiffCallback] tells the kinds apart.
 */
abstract class ChatItem
