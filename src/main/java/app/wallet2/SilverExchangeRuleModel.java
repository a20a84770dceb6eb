/*
 * Immutable value record for one silver exchange rule, with five int fields. Equality, hashing and
 * toString all use every field, so two rules are equal only when id, diamondsCost, silverAmount,
 * bonusSilver and sort all match.
 */
package app.wallet2;

public final class SilverExchangeRuleModel {
    public final int id;
    public final int diamondsCost;
    public final int silverAmount;
    public final int bonusSilver;
    /**
     * Ordering key; SortKeyComparator kinds 0 and 3 sort these rules by it in ascending order.
     */
    public final int sort;

    public SilverExchangeRuleModel(int id, int diamondsCost, int silverAmount, int bonusSilver, int sort) {
        this.id = id;
        this.diamondsCost = diamondsCost;
        this.silverAmount = silverAmount;
        this.bonusSilver = bonusSilver;
        this.sort = sort;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SilverExchangeRuleModel(id=");
        builder.append(this.id);
        builder.append(", diamondsCost=");
        builder.append(this.diamondsCost);
        builder.append(", silverAmount=");
        builder.append(this.silverAmount);
        builder.append(", bonusSilver=");
        builder.append(this.bonusSilver);
        builder.append(", sort=");
        builder.append(this.sort);
        builder.append(')');
        // Example: id=3, sort=1 and zero elsewhere prints SilverExchangeRuleModel(id=3,
        // diamondsCost=0, silverAmount=0, bonusSilver=0, sort=1).
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        int idHash = Integer.hashCode(this.id);
        int costHash = Integer.hashCode(this.diamondsCost);
        int amountHash = Integer.hashCode(this.silverAmount);
        int bonusHash = Integer.hashCode(this.bonusSilver);
        // Folds the fields with a multiplier of 31 in declaration order, and int overflow wraps
        // silently. Example: with every field 1 the steps give 32, 993, 30784 and then 954305.
        return (((idHash * 31 + costHash) * 31 + amountHash) * 31 + bonusHash) * 31 + Integer.hashCode(this.sort);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SilverExchangeRuleModel)) {
            return false;
        } else {
            SilverExchangeRuleModel rule = (SilverExchangeRuleModel)other;
            // Fields are compared in declaration order, and the first mismatch returns false.
            if (this.id != rule.id) {
                return false;
            } else if (this.diamondsCost != rule.diamondsCost) {
                return false;
            } else if (this.silverAmount != rule.silverAmount) {
                return false;
            } else if (this.bonusSilver != rule.bonusSilver) {
                return false;
            } else {
                return this.sort == rule.sort;
            }
        }
    }
}
