/*
 * Immutable triple of ints, chipBgRes, headerBgRes and accentColorRes, with value equality over
 * all three and a hash and text form built in that same order.
 */
package app.family.ui;


public final class FamilyLevelStyle {
    public final int chipBgRes;
    public final int headerBgRes;
    public final int accentColorRes;

    public FamilyLevelStyle(int chipBgRes, int headerBgRes, int accentColorRes) {
        this.chipBgRes = chipBgRes;
        this.headerBgRes = headerBgRes;
        this.accentColorRes = accentColorRes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FamilyLevelStyle)) {
            return false;
        }
        FamilyLevelStyle familyLevelStyle = (FamilyLevelStyle) obj;
        // Two styles are equal only when all three ints match exactly.
        return this.chipBgRes == familyLevelStyle.chipBgRes
                && this.headerBgRes == familyLevelStyle.headerBgRes
                && this.accentColorRes == familyLevelStyle.accentColorRes;
    }

    @Override
    public final int hashCode() {
        // Evaluates (chipBgRes*31 + headerBgRes)*31 + accentColorRes; with 2, 0 and 5 that gives
        // 62*31+5 = 1927, and large values wrap silently.
        return Integer.hashCode(this.accentColorRes) + (Integer.hashCode(this.chipBgRes) * 31 + this.headerBgRes) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("FamilyLevelStyle(chipBgRes=").append(this.chipBgRes)
                .append(", headerBgRes=").append(this.headerBgRes).append(", accentColorRes=").append(this.accentColorRes).append(")").toString();
    }
}
