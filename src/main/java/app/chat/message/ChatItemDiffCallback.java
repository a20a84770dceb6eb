/*
 * Tells RecyclerView's list differ how to match and compare chat items: identity by kind and id,
 * and content by full equality. It also offers a change payload for rows where only status or time
 * moved, so those rows can be rebound partially. DiffUtil asks areItemsTheSame first and
 * areContentsTheSame only for matched pairs. It calls getChangePayload only when a matched pair's
 * contents differ.
 */
package app.chat.message;

import androidx.recyclerview.widget.DiffUtil;

/**
 * DiffUtil callback for the chat message list. Supports:
 * - Full item comparison via [equals].
 * - Payload-based partial updates: if only the status or timestamp
 *   changed (but not the content), the [ChatReceiptHelper] payload is emitted.
 */
public final class ChatItemDiffCallback extends DiffUtil.ItemCallback<ChatItem> {
    /**
     * Holds no state, so this single instance can serve every diff.
     */
    public static final ChatItemDiffCallback INSTANCE = new ChatItemDiffCallback();

    @Override
    public final boolean areContentsTheSame(ChatItem obj, ChatItem obj2) {
        // Full equality decides whether a matched pair needs any rebind, so every field that
        // affects the drawn row must take part in the item type's equals.
        return obj.equals(obj2);
    }

    @Override
    public final boolean areItemsTheSame(ChatItem obj, ChatItem obj2) {
        ChatItem chatItem = obj;
        ChatItem chatItem2 = obj2;
        // Items match only within a kind: headers by user id, timestamps by id and chat rows by
        // row id. Rows of different message types that share an id still match here, and
        // getChangePayload later returns null for such a pair.
        if (chatItem instanceof ProfileHeader && chatItem2 instanceof ProfileHeader) {
            if (((ProfileHeader) chatItem).getUserId() != ((ProfileHeader) chatItem2).getUserId()) {
                return false;
            }
        } else if (chatItem instanceof Timestamp && chatItem2 instanceof Timestamp) {
            if (((Timestamp) chatItem).getId() != ((Timestamp) chatItem2).getId()) {
                return false;
            }
        } else if (!(chatItem instanceof ChatRowItem) || !(chatItem2 instanceof ChatRowItem) || ((ChatRowItem) chatItem).getId() != ((ChatRowItem) chatItem2).getId()) {
            // Pairs not caught above, mixed kinds included, match only when both are chat rows
            // with equal ids.
            return false;
        }
        return true;
    }

    @Override
    public final Object getChangePayload(ChatItem obj, ChatItem obj2) {
        ChatItem chatItem = obj;
        ChatItem chatItem2 = obj2;
        // Returning null for anything other than a row pair makes the adapter rebind the item
        // fully.
        if (chatItem instanceof ChatRowItem && chatItem2 instanceof ChatRowItem) {
            ChatRowItem chatRowItem = (ChatRowItem) chatItem;
            ChatRowItem chatRowItem2 = (ChatRowItem) chatItem2;
            // If neither status nor time moved, the differing contents must come from another
            // field, so no payload is offered.
            if (chatRowItem.getStatus() != chatRowItem2.getStatus() || chatRowItem.getTimeMillis() != chatRowItem2.getTimeMillis()) {
                // Only a status/time change: the old row with the new status and time equals the new row.
                boolean equals;
                // Each branch copies the old message, taking only created-at and status from the
                // new one. Example: a text row whose status and created-at changed but whose text
                // stayed the same matches after the copy. If its text changed too, the copy still
                // holds the old text and the match fails.
                if (chatRowItem instanceof TextMessage && chatRowItem2 instanceof TextMessage) {
                    TextMessage newMessage = (TextMessage) chatRowItem2;
                    TextMessage oldMessage = (TextMessage) chatRowItem;
                    // Only time and status are taken from the new message.
                    equals = oldMessage.copy(oldMessage.getId(), oldMessage.getFromUserId(), oldMessage.getText(), newMessage.getCreatedAt(), oldMessage.isSelf(), newMessage.getStatus(), oldMessage.getAvatarUrl(), oldMessage.getReceivedTickets(), oldMessage.isDeleted(), oldMessage.getDeletedText()).equals(chatRowItem2);
                } else if (chatRowItem instanceof VoiceMessage && chatRowItem2 instanceof VoiceMessage) {
                    VoiceMessage newMessage = (VoiceMessage) chatRowItem2;
                    VoiceMessage oldMessage = (VoiceMessage) chatRowItem;
                    equals = oldMessage.copy(oldMessage.getId(), oldMessage.getFromUserId(), oldMessage.getAudioUrl(), oldMessage.getDurationMs(), newMessage.getCreatedAt(), oldMessage.isSelf(), newMessage.getStatus(), oldMessage.getAvatarUrl(), oldMessage.getReceivedTickets(), oldMessage.isDeleted(), oldMessage.getDeletedText()).equals(chatRowItem2);
                } else if (chatRowItem instanceof ImageMessage && chatRowItem2 instanceof ImageMessage) {
                    ImageMessage newMessage = (ImageMessage) chatRowItem2;
                    ImageMessage oldMessage = (ImageMessage) chatRowItem;
                    // Burn-photo fields such as burnViewed are kept from the old message, so a
                    // change to them alone rules out the payload.
                    equals = oldMessage.copy(oldMessage.getId(), oldMessage.getFromUserId(), oldMessage.getImageUrl(), oldMessage.getThumbUrl(), oldMessage.getWidth(), oldMessage.getHeight(), oldMessage.isBurnPhoto(), oldMessage.getBurnViewed(), oldMessage.getBurnExpiresSeconds(), newMessage.getCreatedAt(), oldMessage.isSelf(), newMessage.getStatus(), oldMessage.getAvatarUrl(), oldMessage.getReceivedTickets(), oldMessage.isDeleted(), oldMessage.getDeletedText()).equals(chatRowItem2);
                } else if (chatRowItem instanceof RoomInviteMessage && chatRowItem2 instanceof RoomInviteMessage) {
                    RoomInviteMessage newMessage = (RoomInviteMessage) chatRowItem2;
                    RoomInviteMessage oldMessage = (RoomInviteMessage) chatRowItem;
                    equals = oldMessage.copy(oldMessage.getId(), oldMessage.getFromUserId(), oldMessage.getRoomId(), oldMessage.getRoomTitle(), oldMessage.getHasPassword(), newMessage.getCreatedAt(), oldMessage.isSelf(), newMessage.getStatus(), oldMessage.getAvatarUrl(), oldMessage.getReceivedTickets(), oldMessage.isDeleted(), oldMessage.getDeletedText()).equals(chatRowItem2);
                } else if (chatRowItem instanceof GiftEventMessage && chatRowItem2 instanceof GiftEventMessage) {
                    GiftEventMessage newMessage = (GiftEventMessage) chatRowItem2;
                    GiftEventMessage oldMessage = (GiftEventMessage) chatRowItem;
                    equals = oldMessage.copy(oldMessage.getId(), oldMessage.getFromUserId(), oldMessage.getGiftId(), oldMessage.getGiftName(), oldMessage.getGiftIcon(), oldMessage.getQuantity(), oldMessage.getTotalDiamonds(), oldMessage.getAnimationType(), oldMessage.getAnimationUrl(), oldMessage.isChromaKey(), oldMessage.getChromaKeyColor(), newMessage.getCreatedAt(), oldMessage.isSelf(), newMessage.getStatus(), oldMessage.getAvatarUrl(), oldMessage.getReceivedTickets(), oldMessage.isDeleted(), oldMessage.getDeletedText()).equals(chatRowItem2);
                } else if (chatRowItem instanceof SharedPostMessage && chatRowItem2 instanceof SharedPostMessage) {
                    SharedPostMessage newMessage = (SharedPostMessage) chatRowItem2;
                    SharedPostMessage oldMessage = (SharedPostMessage) chatRowItem;
                    equals = oldMessage.copy(oldMessage.getId(), oldMessage.getFromUserId(), oldMessage.getPostId(), oldMessage.getPreviewText(), oldMessage.getThumbUrl(), oldMessage.getAuthorName(), oldMessage.isAnonymous(), newMessage.getCreatedAt(), oldMessage.isSelf(), newMessage.getStatus(), oldMessage.getAvatarUrl(), oldMessage.getReceivedTickets(), oldMessage.isDeleted(), oldMessage.getDeletedText()).equals(chatRowItem2);
                } else if (chatRowItem instanceof CallEventMessage && chatRowItem2 instanceof CallEventMessage) {
                    CallEventMessage newMessage = (CallEventMessage) chatRowItem2;
                    CallEventMessage oldMessage = (CallEventMessage) chatRowItem;
                    equals = oldMessage.copy(oldMessage.getId(), oldMessage.getFromUserId(), oldMessage.getCallStatus(), oldMessage.getDurationSeconds(), newMessage.getCreatedAt(), oldMessage.isSelf(), newMessage.getStatus(), oldMessage.getAvatarUrl(), oldMessage.getReceivedTickets(), oldMessage.isDeleted(), oldMessage.getDeletedText()).equals(chatRowItem2);
                } else {
                    // Unlisted row types, and pairs of two different message types, never get the
                    // payload, even when only status and time changed.
                    equals = false;
                }
                if (equals) {
                    // The shared ChatReceiptHelper instance is the payload object, which DiffUtil
                    // hands to the adapter's partial bind for this position.
                    return ChatReceiptHelper.INSTANCE;
                }
            }
        }
        return null;
    }
}
