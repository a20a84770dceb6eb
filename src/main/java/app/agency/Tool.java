/*
 * Value describing a toolbar action through icon and label resource ids, a tint and a click
 * callback. Ids are compared by value, the tint with == and the callback with its own equals.
 * Hashing folds the same fields plus a zero slot that toString prints as badge=0.
 */
package app.agency;

import kotlin.jvm.functions.Function0;

public final class Tool {
    public final int icon;
    public final int label;
    public final PortalColor tint;
    public final Function0 onClick;

    public Tool(int iconRes, int labelRes, PortalColor accessibilityText, Function0 onClick) {
        this.icon = iconRes;
        this.label = labelRes;
        this.tint = accessibilityText;
        this.onClick = onClick;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Tool) {
                if (this.icon == ((Tool) other).icon) {
                    if (this.label == ((Tool) other).label && tint == ((Tool) other).tint) {
                        // onClick must be non-null, since equals and hashCode call it directly.
                        return this.onClick.equals(((Tool) other).onClick);
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int i = Integer.hashCode(icon) * 31;
        int e = (i + Integer.hashCode(label)) * 31;
        // Example with icon 1, label 2 and a tint hashing to 0: e = (31+2)*31 = 1023, then e1 =
        // ((0+1023)*31+0)*31 = 983103, and the callback's hash is added to that.
        int e1 = ((tint.hashCode() + e) * 31 + Integer.hashCode(0)) * 31;
        return this.onClick.hashCode() + e1;
    }

    @Override
    public String toString() {
        return "Tool(icon=" + this.icon + ", label=" + this.label + ", tint=" + this.tint + ", badge=" + 0 + ", onClick=" + this.onClick + ")";
    }
}
