package app.chat.message;

import app.lantaren.chat.MessageStatus;

/**
 * Base class for message rows in the C2C chat list.
 */
public abstract class ChatRowItem extends ChatItem {
    /**
     * Contract shared by all message rows. getId() is the identity DiffUtil uses to match rows,
     * and getStatus() with getTimeMillis() decide whether a payload-only update is possible.
     */
    public abstract String getContent();

    public abstract long getTimeMillis();

    public abstract int getSenderId();

    public abstract long getId();

    public abstract int getReceiverId();

    public abstract MessageStatus getStatus();

    public abstract boolean isFromLocal();

    public abstract boolean isAwaitingFollow();
}
