/*
 * Immutable wrapper for one int colour. Two instances are equal exactly when their color ints
 * match, and hashCode and toString are both derived from that same int.
 */
package app.vip.center;


public final class NameColor {
    public final int color;

    public NameColor(int n) {
        this.color = n;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof NameColor)) return false;
        NameColor other = (NameColor)object;
        return this.color == other.color;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.color);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("NameColor(color=");
        return stringBuilder.append(this.color).append(")").toString();
    }
}
