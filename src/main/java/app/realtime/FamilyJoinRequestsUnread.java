/*
 * Immutable pair of a family id and an unread join-request count, with equality and hashing based
 * on both ints.
 */
package app.realtime;

public final class FamilyJoinRequestsUnread {
    public final int count;
    public final int familyId;

    /**
     * Takes familyId first and count second, the reverse of the field declaration order.
     */
    public FamilyJoinRequestsUnread(int familyId, int count) {
        this.familyId = familyId;
        this.count = count;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FamilyJoinRequestsUnread)) {
            return false;
        }
        FamilyJoinRequestsUnread familyJoinRequestsUnread = (FamilyJoinRequestsUnread) obj;
        return this.familyId == familyJoinRequestsUnread.familyId && this.count == familyJoinRequestsUnread.count;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so this equals familyId*31 + count; for
        // familyId 2 and count 5 it gives 67.
        return Integer.hashCode(this.count) + (Integer.hashCode(this.familyId) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("FamilyJoinRequestsUnread(familyId=");
        sb.append(this.familyId);
        sb.append(", count=");
        return sb.append(this.count).append(")").toString();
    }
}
