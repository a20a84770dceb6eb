/*
 * An immutable description of one level band's appearance, compared by value. It holds three
 * gradient stops, a text colour, two card gradient colours, a ShimmerStyle frame and two int
 * values, dot and emblem. TierTable builds fixed lists of these and picks one by level, so two
 * tiers with identical fields count as the same entry.
 */
package app.badge3;

public final class Tier {
    public final int startColor;
    public final int centerColor;
    public final int endColor;
    public final int textColor;
    public final int cardStart;
    public final int cardEnd;
    public final ShimmerStyle frame;
    public final int dot;
    public final int emblem;

    public Tier(int startColor, int centerColor, int endColor, int textColor, int cardStart, int cardEnd, ShimmerStyle frame, int dot, int emblem) {
        this.startColor = startColor;
        this.centerColor = centerColor;
        this.endColor = endColor;
        this.textColor = textColor;
        this.cardStart = cardStart;
        this.cardEnd = cardEnd;
        this.frame = frame;
        this.dot = dot;
        this.emblem = emblem;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Tier) {
                Tier tier = (Tier) obj;
                // A single differing field makes the two tiers unequal. frame is compared with !=,
                // so it is compared by reference rather than through its equals method.
                if (this.startColor != tier.startColor || this.centerColor != tier.centerColor || this.endColor != tier.endColor || this.textColor != tier.textColor || this.cardStart != tier.cardStart || this.cardEnd != tier.cardEnd || this.frame != tier.frame || this.dot != tier.dot || this.emblem != tier.emblem) {
                    return false;
                }
            } else {
                return false;
            }
        }
        // Reached either for the same reference or for another Tier whose nine fields all matched.
        return true;
    }

    public int hashCode() {
        // Folds the nine fields with 31 in equals order; calling frame.hashCode() means a null
        // frame throws here.
        return (((((((((((((((Integer.hashCode(this.startColor) * 31) + Integer.hashCode(this.centerColor)) * 31) + Integer.hashCode(this.endColor)) * 31) + Integer.hashCode(this.textColor)) * 31) + Integer.hashCode(this.cardStart)) * 31) + Integer.hashCode(this.cardEnd)) * 31) + this.frame.hashCode()) * 31) + Integer.hashCode(this.dot)) * 31) + Integer.hashCode(this.emblem);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Tier(startColor=");
        sb.append(this.startColor);
        sb.append(", centerColor=");
        sb.append(this.centerColor);
        sb.append(", endColor=");
        sb.append(this.endColor);
        sb.append(", textColor=");
        sb.append(this.textColor);
        sb.append(", cardStart=");
        sb.append(this.cardStart);
        sb.append(", cardEnd=");
        sb.append(this.cardEnd);
        sb.append(", frame=");
        sb.append(this.frame);
        sb.append(", dot=");
        sb.append(this.dot);
        sb.append(", emblem=");
        sb.append(this.emblem);
        sb.append(")");
        return sb.toString();
    }
}
