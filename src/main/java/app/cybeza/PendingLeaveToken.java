/*
 * Value record of one pending leave: the room id, user id, start time and the CompletableDeferred
 * used for completion. Equality and hash cover all four fields, so two tokens for the same room
 * and user with the same start time still differ unless their deferreds are equal.
 */
package app.cybeza;

import kotlinx.coroutines.CompletableDeferred;

/**
 * 待处理的离开令牌
 */
public final class PendingLeaveToken {
    /**
     * 房间ID
     */
    public final int roomId;
    /**
     * 用户ID
     */
    public final int userId;
    /**
     * 开始时间
     */
    public final long startedAtMs;
    /**
     * 完成回调
     */
    public final CompletableDeferred<Object> completion;

    public PendingLeaveToken(int roomId, int userId, long startedAtMs, CompletableDeferred<Object> completion) {
        this.roomId = roomId;
        this.userId = userId;
        this.startedAtMs = startedAtMs;
        this.completion = completion;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PendingLeaveToken) {
                PendingLeaveToken other = (PendingLeaveToken) o;
                return this.roomId == other.roomId && this.userId == other.userId && this.startedAtMs == other.startedAtMs && this.completion.equals(other.completion);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.roomId);
        // For roomId 1, userId 2 and startedAtMs 3: (1 * 31 + 2) * 31 = 1023, then (1023 + 3) * 31
        // = 31806, and the deferred's hash is added last.
        result = (result * 31 + Integer.hashCode(this.userId)) * 31;
        result = (result + Long.hashCode(this.startedAtMs)) * 31;
        return result + this.completion.hashCode();
    }

    @Override
    public String toString() {
        return "PendingLeaveToken(roomId=" + this.roomId + ", userId=" + this.userId + ", startedAtMs=" + this.startedAtMs + ", completion=" + this.completion + ')';
    }
}
