/*
 * Value object describing how a ledger row looks: its kind, title text, foreground and background
 * ints, and an icon resource. equals compares all five fields, and hashCode combines them in the
 * same order with a factor of 31, so equal styles hash equally.
 */
package app.recharge.agency;


public final class Style {
    public final int background;
    public final int foreground;
    public final int iconRes;
    public final LedgerKind kind;
    public final String title;

    public Style(LedgerKind ledgerKind, String str, int i, int i2, int i3) {
        this.kind = ledgerKind;
        this.title = str;
        this.foreground = i;
        this.background = i2;
        this.iconRes = i3;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Style)) {
                return false;
            }
            Style style = (Style) obj;
            // kind is compared by reference and title with equals, so title must be non-null here
            // and in hashCode.
            if (this.kind != style.kind || !this.title.equals(style.title) || this.foreground != style.foreground || this.background != style.background || this.iconRes != style.iconRes) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Integer.hashCode(this.iconRes) + (((this.kind.hashCode() * 31 + this.title.hashCode()) * 31 + Integer.hashCode(this.foreground)) * 31 + Integer.hashCode(this.background)) * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Produces text such as Style(kind=..., title=..., foreground=..., background=...,
        // iconRes=...) with the fields in constructor order.
        StringBuilder sb = new StringBuilder("Style(kind=");
        sb.append(this.kind);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", foreground=");
        sb.append(this.foreground);
        sb.append(", background=");
        sb.append(this.background);
        sb.append(", iconRes=");
        return sb.append(this.iconRes).append(")").toString();
    }
}
