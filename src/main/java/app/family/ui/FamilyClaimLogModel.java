/*
 * Immutable record of three ints, id, amount and createdAt, with equality over all three and a
 * hash and text form built in that order.
 */
package app.family.ui;


public final class FamilyClaimLogModel {
    public final int amount;
    public final int createdAt;
    public final int id;

    public FamilyClaimLogModel(int id, int amount, int createdAt) {
        this.id = id;
        this.amount = amount;
        this.createdAt = createdAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FamilyClaimLogModel)) {
            return false;
        }
        FamilyClaimLogModel familyClaimLogModel = (FamilyClaimLogModel) obj;
        return this.id == familyClaimLogModel.id
                && this.amount == familyClaimLogModel.amount
                && this.createdAt == familyClaimLogModel.createdAt;
    }

    @Override
    public final int hashCode() {
        // Computes (id*31 + amount)*31 + createdAt; for id 1, amount 2, createdAt 3 that is
        // (31+2)*31+3 = 1026, and large values wrap in int arithmetic.
        return Integer.hashCode(this.createdAt)
                + (Integer.hashCode(this.id) * 31 + this.amount) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("FamilyClaimLogModel(id=").append(this.id)
                .append(", amount=").append(this.amount).append(", createdAt=").append(this.createdAt).append(")").toString();
    }
}
