/*
 * An immutable set of eight display flags, built from four booleans plus a bit mask and compared
 * by value. Bits 1, 4, 8 and 16 force their flag to true; bits 32, 64 and 128 switch off flags
 * that are otherwise on. equals, hashCode and toString all cover the eight fields in the same
 * order, so two Options built from different arguments that resolve to the same flags are equal.
 */
package app.badge3;

public final class Options {
    public final boolean showGenderAge;
    public final boolean showUserLevel;
    public final boolean showReceiveLevel;
    public final boolean showVipIcon;
    public final boolean showAdmin;
    public final boolean compact;
    public final boolean alwaysShowLevels;
    public final boolean shrinkToFit;

    // Each bit set in defaultSelector replaces the matching argument with its default.
    public Options(int defaultSelector, boolean genderAge, boolean receiveLevel,
                   boolean vipIcon, boolean admin) {
        // Example: a mask of 1 with genderAge=false still gives showGenderAge=true, while a mask
        // of 0 keeps false.
        this.showGenderAge = (defaultSelector & 1) != 0 ? true : genderAge;
        // No argument or mask bit feeds this flag, so every instance has it set to true, and bit 2
        // of the mask changes nothing.
        this.showUserLevel = true;
        this.showReceiveLevel = (defaultSelector & 4) != 0 ? true : receiveLevel;
        this.showVipIcon = (defaultSelector & 8) != 0 ? true : vipIcon;
        this.showAdmin = (defaultSelector & 16) != 0 ? true : admin;
        // These three flags take no argument, and their bits work the other way round: each flag
        // is true unless its bit is set. Example: a mask of 160 (32+128) gives compact=false,
        // alwaysShowLevels=true and shrinkToFit=false.
        this.compact = (defaultSelector & 32) == 0;
        this.alwaysShowLevels = (defaultSelector & 64) == 0;
        this.shrinkToFit = (defaultSelector & 128) == 0;
    }

    public boolean equals(Object obj) {
        // A reference to itself is equal at once; otherwise the other object must be an Options
        // with all eight flags matching.
        if (this != obj) {
            if (obj instanceof Options) {
                Options options = (Options) obj;
                if (this.showGenderAge != options.showGenderAge) return false;
                if (this.showUserLevel != options.showUserLevel) return false;
                if (this.showReceiveLevel != options.showReceiveLevel) return false;
                if (this.showVipIcon != options.showVipIcon) return false;
                if (this.showAdmin != options.showAdmin) return false;
                if (this.compact != options.compact) return false;
                if (this.alwaysShowLevels != options.alwaysShowLevels) return false;
                return this.shrinkToFit == options.shrinkToFit;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the same eight fields that equals compares, multiplying by 31 at each step, so
        // equal Options always hash alike.
        return (((((((((((((Boolean.hashCode(this.showGenderAge) * 31) + Boolean.hashCode(this.showUserLevel)) * 31) + Boolean.hashCode(this.showReceiveLevel)) * 31) + Boolean.hashCode(this.showVipIcon)) * 31) + Boolean.hashCode(this.showAdmin)) * 31) + Boolean.hashCode(this.compact)) * 31) + Boolean.hashCode(this.alwaysShowLevels)) * 31) + Boolean.hashCode(this.shrinkToFit);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Options(showGenderAge=");
        sb.append(this.showGenderAge);
        sb.append(", showUserLevel=");
        sb.append(this.showUserLevel);
        sb.append(", showReceiveLevel=");
        sb.append(this.showReceiveLevel);
        sb.append(", showVipIcon=");
        sb.append(this.showVipIcon);
        sb.append(", showAdmin=");
        sb.append(this.showAdmin);
        sb.append(", compact=");
        sb.append(this.compact);
        sb.append(", alwaysShowLevels=");
        sb.append(this.alwaysShowLevels);
        sb.append(", shrinkToFit=");
        sb.append(this.shrinkToFit);
        sb.append(")");
        return sb.toString();
    }
}
