package app.chat.message;

/**
 * Placement of a chat row: whether it is grouped with the previous row and
 * whether it comes right after a separator.
 */
public final class C2CRowPlacement {
    /**
     * Both flags take part in equals and hashCode, so two placements are equal only when both
     * flags match.
     */
    public final boolean isGrouped;
    public final boolean afterSeparator;

    public C2CRowPlacement(boolean grouped, boolean afterSeparator) {
        this.isGrouped = grouped;
        this.afterSeparator = afterSeparator;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof C2CRowPlacement placement)) {
            return false;
        }
        return this.isGrouped == placement.isGrouped && this.afterSeparator == placement.afterSeparator;
    }

    @Override
    public final int hashCode() {
        // Same 31-multiplier scheme as a generated data class: isGrouped weighs 31 and
        // afterSeparator weighs 1.
        return Boolean.hashCode(this.afterSeparator) + (Boolean.hashCode(this.isGrouped) * 31);
    }

    @Override
    public final String toString() {
        return "C2CRowPlacement(grouped=" + this.isGrouped + ", afterSeparator=" + this.afterSeparator + ")";
    }
}
