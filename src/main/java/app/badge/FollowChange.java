/*
 * Immutable value naming a target user and whether that user is now followed, compared and hashed
 * by both fields.
 */
package app.badge;

public final class FollowChange {
    public final int targetUserId;
    public final boolean following;

    public FollowChange(int targetUserId, boolean following) {
        this.targetUserId = targetUserId;
        this.following = following;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FollowChange)) {
            return false;
        }
        FollowChange followChange = (FollowChange) obj;
        return this.targetUserId == followChange.targetUserId && this.following == followChange.following;
    }

    public final int hashCode() {
        // targetUserId times 31, plus Boolean.hashCode, which is 1231 for true and 1237 for false;
        // user 2 followed gives 62 + 1231 = 1293.
        return Boolean.hashCode(this.following) + (Integer.hashCode(this.targetUserId) * 31);
    }

    public final String toString() {
        return "Change(targetUserId=" + this.targetUserId + ", isFollowing=" + this.following + ")";
    }
}
