/*
 * Bundles three ChatMessagesSupplier dependencies into one value object, with equality, hashing
 * and text form taken over all three. Each supplier's own equals and hashCode decide whether two
 * instances are equal.
 */
package chat;

import app.chat2.ChatMessagesSupplier;

public final class MessageDeps {

    public final ChatMessagesSupplier localMessages;


    public final ChatMessagesSupplier pendingOutgoingTempIds;


    public final ChatMessagesSupplier renderMessages;

    /**
     * All three arguments must be non-null, because hashCode and equals call methods on them
     * without checks.
     */
    public MessageDeps(ChatMessagesSupplier localMessages, ChatMessagesSupplier pendingOutgoingTempIds, ChatMessagesSupplier renderMessages) {
        this.localMessages = localMessages;
        this.pendingOutgoingTempIds = pendingOutgoingTempIds;
        this.renderMessages = renderMessages;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Deps(localMessages=");
        sb.append(localMessages);
        sb.append(", pendingOutgoingTempIds=");
        sb.append(pendingOutgoingTempIds);
        sb.append(", renderMessages=");
        sb.append(renderMessages);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        int hash = localMessages.hashCode();
        // Combines the three hashes with factor 31. For example, hashes 1, 2 and 3 give (1*31 +
        // 2)*31 + 3 = 1026, so reordering the fields changes the result.
        return (((hash * 31) + pendingOutgoingTempIds.hashCode()) * 31) + renderMessages.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal at once; otherwise the other object must be a MessageDeps
        // whose three suppliers are equal pairwise.
        if (this != obj) {
            if (obj instanceof MessageDeps) {
                MessageDeps deps = (MessageDeps) obj;
                if (localMessages.equals(deps.localMessages) && pendingOutgoingTempIds.equals(deps.pendingOutgoingTempIds) && renderMessages.equals(deps.renderMessages)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

}
