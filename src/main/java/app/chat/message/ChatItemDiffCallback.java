package app.chat.message;

import androidx.recyclerview.widget.DiffUtil;

/**
 * DiffUtil callback for the chat message list. Supports:
 * - Full item comparison via [equals].
 * - Payload-based partial updates: if only the status or timestamp
 *   changed (but not the content), the [ChatReceiptHelper] payload is emitted.
 */
public final class ChatItemDiffCallback extends DiffUtil.ItemCallback {
    public static final ChatItemDiffCallback INSTANCE = new ChatItemDiffCallback();

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        // Relies on each item type's value equality, so every field change counts as a content
        // change.
        return ((ChatItem) obj).equals((ChatItem) obj2);
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        ChatItem chatItem = (ChatItem) obj;
        ChatItem chatItem2 = (ChatItem) obj2;
        // Headers match by user id and timestamps by their id. Message rows match by getId() only
        // when both items are message rows. Mixed kinds never match.
        if (chatItem instanceof ProfileHeader && chatItem2 instanceof ProfileHeader) {
            if (((ProfileHeader) chatItem).userId != ((ProfileHeader) chatItem2).userId) {
                return false;
            }
        } else if (chatItem instanceof Timestamp && chatItem2 instanceof Timestamp) {
            if (((Timestamp) chatItem).id != ((Timestamp) chatItem2).id) {
                return false;
            }
        } else if (!(chatItem instanceof ChatRowItem) || !(chatItem2 instanceof ChatRowItem) || ((ChatRowItem) chatItem).getId() != ((ChatRowItem) chatItem2).getId()) {
            return false;
        }
        return true;
    }

    @Override
    public final Object getChangePayload(Object obj, Object obj2) {
        ChatItem chatItem = (ChatItem) obj;
        ChatItem chatItem2 = (ChatItem) obj2;
        if (chatItem instanceof ChatRowItem && chatItem2 instanceof ChatRowItem) {
            ChatRowItem chatRowItem = (ChatRowItem) chatItem;
            ChatRowItem chatRowItem2 = (ChatRowItem) chatItem2;
            // A payload is considered only when status or time differs. Changes to any other field
            // alone rebind the whole row.
            if (chatRowItem.getStatus() != chatRowItem2.getStatus() || chatRowItem.getTimeMillis() != chatRowItem2.getTimeMillis()) {
                // Only a status/time change: the old row with the new status and time equals the new row.
                boolean equals;
                if (chatRowItem instanceof TextMessage && chatRowItem2 instanceof TextMessage) {
                    TextMessage newMessage = (TextMessage) chatRowItem2;
                    // The final int is a bit mask of fields left at their defaults by copy, so
                    // only time and status are taken from the new message. The mask must be
                    // updated whenever the copy parameters change.
                    equals = TextMessage.copy((TextMessage) chatRowItem, 0L, newMessage.timeMillis, newMessage.status, null, 983).equals(chatRowItem2);
                } else if (chatRowItem instanceof VoiceMessage && chatRowItem2 instanceof VoiceMessage) {
                    VoiceMessage newMessage = (VoiceMessage) chatRowItem2;
                    equals = VoiceMessage.copy((VoiceMessage) chatRowItem, 0L, null, newMessage.timeMillis, newMessage.status, null, 1967).equals(chatRowItem2);
                } else if (chatRowItem instanceof ImageMessage && chatRowItem2 instanceof ImageMessage) {
                    ImageMessage newMessage = (ImageMessage) chatRowItem2;
                    equals = ImageMessage.copy((ImageMessage) chatRowItem, 0L, null, false, false, newMessage.timeMillis, newMessage.status, null, 62975).equals(chatRowItem2);
                } else if (chatRowItem instanceof RoomInviteMessage && chatRowItem2 instanceof RoomInviteMessage) {
                    RoomInviteMessage newMessage = (RoomInviteMessage) chatRowItem2;
                    equals = RoomInviteMessage.copy((RoomInviteMessage) chatRowItem, newMessage.timeMillis, newMessage.status, null, 3935).equals(chatRowItem2);
                } else if (chatRowItem instanceof GiftEventMessage && chatRowItem2 instanceof GiftEventMessage) {
                    GiftEventMessage newMessage = (GiftEventMessage) chatRowItem2;
                    equals = GiftEventMessage.copy((GiftEventMessage) chatRowItem, newMessage.timeMillis, newMessage.status, null, 15743).equals(chatRowItem2);
                } else if (chatRowItem instanceof SharedPostMessage && chatRowItem2 instanceof SharedPostMessage) {
                    SharedPostMessage newMessage = (SharedPostMessage) chatRowItem2;
                    equals = SharedPostMessage.copy((SharedPostMessage) chatRowItem, newMessage.timeMillis, newMessage.status, null, 1967).equals(chatRowItem2);
                } else if (chatRowItem instanceof CallMessage && chatRowItem2 instanceof CallMessage) {
                    CallMessage newMessage = (CallMessage) chatRowItem2;
                    equals = CallMessage.copy((CallMessage) chatRowItem, newMessage.timeMillis, newMessage.status, null, 251903).equals(chatRowItem2);
                } else {
                    equals = false;
                }
                if (equals) {
                    // This shared instance is the payload marker that lets the view holder refresh
                    // only the status and time.
                    return ChatReceiptHelper.INSTANCE;
                }
            }
        }
        return null;
    }
}
