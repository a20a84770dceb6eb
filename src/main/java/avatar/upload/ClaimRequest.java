/*
 * Immutable key of four ints (room, user, kind, purchase) with field-by-field equality, a 31-based
 * hash, and text output labelled Target.
 */
package avatar.upload;


public final class ClaimRequest {
    public final int roomId;
    public final int userId;
    public final int kind;
    public final int purchaseId;

    public ClaimRequest(int roomId, int userId, int kind, int purchaseId) {
        this.roomId = roomId;
        this.userId = userId;
        this.kind = kind;
        this.purchaseId = purchaseId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClaimRequest)) {
            return false;
        }
        // Fields are compared in declaration order, and the first mismatch returns false.
        ClaimRequest other = (ClaimRequest) o;
        int roomId = other.roomId;
        if (this.roomId != roomId) {
            return false;
        }
        if (userId != other.userId) {
            return false;
        }
        if (kind != other.kind) {
            return false;
        }
        return purchaseId == other.purchaseId;
    }

    @Override
    public final int hashCode() {
        // The hash folds in each field as hash*31+next and wraps on overflow; for (1, 2, 3, 4) it
        // is ((1*31+2)*31+3)*31+4 = 31810.
        int hash = Integer.hashCode(roomId) * 31;
        int withUser = (hash + Integer.hashCode(userId)) * 31;
        int withKind = (withUser + Integer.hashCode(kind)) * 31;
        return Integer.hashCode(purchaseId) + withKind;
    }

    @Override
    public final String toString() {
        // StateSaver writes these same four ints into a Bundle under room_id, user_id, kind and
        // purchase_id.
        return new StringBuilder("Target(roomId=").append(roomId).append(", userId=").append(userId).append(", kind=").append(kind).append(", purchaseId=").append(purchaseId).append(")").toString();
    }
}
