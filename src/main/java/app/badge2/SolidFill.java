/*
 * Fill holding one colour int. Two SolidFill instances are equal exactly when their colours match,
 * and the hash is the colour itself because Integer.hashCode returns its argument.
 */
package app.badge2;


public final class SolidFill implements Fill {
    public final int color;

    public SolidFill(int color) {
        this.color = color;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof SolidFill) && this.color == ((SolidFill) obj).color;
    }

    public final int hashCode() {
        return Integer.hashCode(this.color);
    }

    public final String toString() {
        return new StringBuilder("Solid(color=").append(this.color).append(")").toString();
    }
}
