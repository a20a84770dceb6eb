/*
 * Key type for a one-to-one chat thread, usable wherever a ThreadKey is expected. Equality and
 * hash depend only on the peer id, so two keys for the same peer collapse to one map entry.
 */
package app.chat.model;

/**
 * Identifies a client-to-client chat conversation by the peer's user id.
 */
public final class C2CThreadKey implements ThreadKey {

    public final int peerUserId;

    public C2CThreadKey(int peerUserId) {
        this.peerUserId = peerUserId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A C2CThreadId with the same id is never equal to this key, because only this class
        // passes the check.
        if (!(o instanceof C2CThreadKey)) {
            return false;
        }
        C2CThreadKey other = (C2CThreadKey) o;
        return peerUserId == other.peerUserId;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(peerUserId);
    }

    @Override
    public final String toString() {
        // The text matches C2CThreadId's toString, so logs cannot tell the two types apart.
        return new StringBuilder("C2CThread(peerUserId=").append(peerUserId).append(")").toString();
    }
}
