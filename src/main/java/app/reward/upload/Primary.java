/*
 * Immutable value for a primary action: an integer label and an integer icon, plus the ClaimState
 * it carries. equals, hashCode and toString all go field by field.
 */
package app.reward.upload;


public final class Primary {
    public final int label;
    public final int icon;
    public final ClaimState action;

    public Primary(int i, int i2, ClaimState claimState) {
        this.label = i;
        this.icon = i2;
        this.action = claimState;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Primary) {
                Primary primary = (Primary) obj;
                int label = primary.label;
                // action is compared with ==, so two ClaimState references must be identical.
                if (this.label == label && this.icon == primary.icon && this.action == primary.action) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is (31*label + icon)*31 plus the action's hash. For example, label 1 and icon 2
        // give 33*31 = 1023 plus action.hashCode(). A null action throws here.
        return this.action.hashCode() + (Integer.hashCode(this.label) * 31 + Integer.hashCode(this.icon)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Primary(label=");
        sb.append(this.label);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", action=");
        sb.append(this.action);
        sb.append(")");
        return sb.toString();
    }
}
