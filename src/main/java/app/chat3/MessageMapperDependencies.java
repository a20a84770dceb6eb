/*
 * Bundles four ChatMessagesProvider values and one ChatMessagesCallback into an immutable value
 * with field-by-field equality, a matching hash and a readable dump. The hash and text form also
 * mix in three fixed message-type numbers, 1, 2 and 3, that no field stores, so they are the same
 * for every instance.
 */
package app.chat3;

import app.chat2.ChatMessagesCallback;
import app.chat2.ChatMessagesProvider;

public final class MessageMapperDependencies {
    public final ChatMessagesCallback agencyInviteResultText;
    public final ChatMessagesProvider currentUserId;
    public final ChatMessagesProvider myAvatarUrl;
    public final ChatMessagesProvider peerAvatar;
    public final ChatMessagesProvider friendshipNoticeText;

    /**
     * Four parameters share the ChatMessagesProvider type, so a caller that swaps peerAvatar,
     * myAvatarUrl, currentUserId or friendshipNoticeText still compiles; only the parameter order
     * guards them.
     */
    public MessageMapperDependencies(ChatMessagesProvider peerAvatar, ChatMessagesProvider myAvatarUrl, ChatMessagesProvider currentUserId, ChatMessagesCallback agencyInviteResultText, ChatMessagesProvider friendshipNoticeText) {
        this.peerAvatar = peerAvatar;
        this.myAvatarUrl = myAvatarUrl;
        this.currentUserId = currentUserId;
        this.agencyInviteResultText = agencyInviteResultText;
        this.friendshipNoticeText = friendshipNoticeText;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageMapperDependencies)) {
            return false;
        }
        MessageMapperDependencies messageMapperDependencies = (MessageMapperDependencies) obj;
        // All five fields must be non-null, since equals is called on this side's values; two
        // instances match only when every pair is equal.
        return this.peerAvatar.equals(messageMapperDependencies.peerAvatar)
                && this.myAvatarUrl.equals(messageMapperDependencies.myAvatarUrl)
                && this.currentUserId.equals(messageMapperDependencies.currentUserId)
                && this.agencyInviteResultText.equals(messageMapperDependencies.agencyInviteResultText)
                && this.friendshipNoticeText.equals(messageMapperDependencies.friendshipNoticeText);
    }

    /**
     * Mixes hashes in the order peerAvatar, myAvatarUrl, currentUserId, 1, 2, 3,
     * agencyInviteResultText, friendshipNoticeText, multiplying by 31 between steps with int
     * wraparound; if every field hashes to 0 the result is ((31+2)*31+3)*31*31 = 985986.
     */
    @Override
    public final int hashCode() {
        // the constant message types 1, 2 and 3 are folded into the hash
        return this.friendshipNoticeText.hashCode()
                + ((this.agencyInviteResultText.hashCode()
                        + ((((this.currentUserId.hashCode()
                                        + ((this.myAvatarUrl.hashCode() + (this.peerAvatar.hashCode() * 31)) * 31))
                                        * 31 + Integer.hashCode(1)) * 31 + Integer.hashCode(2)) * 31 + Integer.hashCode(3)) * 31)
                        * 31);
    }

    @Override
    public final String toString() {
        ChatMessagesProvider peerAvatar = this.peerAvatar;
        ChatMessagesProvider myAvatarUrl = this.myAvatarUrl;
        ChatMessagesProvider currentUserId = this.currentUserId;
        ChatMessagesCallback agencyInviteResultText = this.agencyInviteResultText;
        ChatMessagesProvider friendshipNoticeText = this.friendshipNoticeText;
        // Output starts with Deps( and prints the three message-type numbers as fixed text between
        // currentUserId and agencyInviteResultText, the same place hashCode mixes them in.
        StringBuilder sb = new StringBuilder("Deps(peerAvatar=");
        sb.append(peerAvatar);
        sb.append(", myAvatarUrl=");
        sb.append(myAvatarUrl);
        sb.append(", currentUserId=");
        sb.append(currentUserId);
        sb.append(", messageTypeText=1, messageTypeImage=2, messageTypeVoice=3");
        sb.append(", agencyInviteResultText=");
        sb.append(agencyInviteResultText);
        sb.append(", friendshipNoticeText=");
        sb.append(friendshipNoticeText);
        sb.append(")");
        return sb.toString();
    }
}
