/*
 * Value key that pairs a room id with a user id; two keys are equal when both ids match.
 */
package app.cybeza;

/**
 * 待处理离开的键
 */
public final class PendingLeaveKey {
    /**
     * 房间ID
     */
    public final int roomId;
    /**
     * 用户ID
     */
    public final int userId;

    public PendingLeaveKey(int roomId, int userId) {
        this.roomId = roomId;
        this.userId = userId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PendingLeaveKey)) return false;
        PendingLeaveKey that = (PendingLeaveKey) other;
        // Order matters: (2, 5) and (5, 2) are different keys, with hashes 67 and 157.
        return this.roomId == that.roomId && this.userId == that.userId;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int itself, so roomId 2 and userId 5 hash to 31 * 2 + 5 =
        // 67.
        int result = Integer.hashCode(roomId);
        result = 31 * result + Integer.hashCode(userId);
        return result;
    }

    @Override
    public String toString() {
        return "PendingLeaveKey(roomId=" + roomId + ", userId=" + userId + ')';
    }
}
