/*
 * Immutable key of room, viewer, target user and a revealed flag, with field-by-field equality, so
 * two keys built from the same four values match in hash-based collections.
 */
package app.voice.room;


/** 缓存键 */
public final class CacheKey {
    public final int roomId;
    public final int viewerUserId;
    public final int targetUserId;
    public final boolean revealed;

    public CacheKey(final int roomId, final int viewerUserId, final int targetUserId, final boolean revealed) {
        this.roomId = roomId;
        this.viewerUserId = viewerUserId;
        this.targetUserId = targetUserId;
        this.revealed = revealed;
    }

    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CacheKey)) {
            return false;
        }
        CacheKey other2 = (CacheKey) other;
        return roomId == other2.roomId && viewerUserId == other2.viewerUserId && targetUserId == other2.targetUserId && revealed == other2.revealed;
    }

    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31; roomId 1, viewerUserId 2,
        // targetUserId 3 and revealed true give ((1*31+2)*31+3)*31+1231 = 33037.
        return (Boolean.hashCode(revealed) + (java.util.Objects.hashCode(targetUserId) + (java.util.Objects.hashCode(viewerUserId) + Integer.hashCode(roomId) * 31) * 31) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("CacheKey(roomId=").append(roomId).append(", viewerUserId=").append(viewerUserId)
                .append(", targetUserId=").append(targetUserId).append(", revealed=").append(revealed).append(")").toString();
    }
}
