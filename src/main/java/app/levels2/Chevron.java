/*
 * Stateless Trailing variant: every Chevron equals every other Chevron, so hashCode returns one
 * fixed constant and toString always prints the bare name.
 */
package app.levels2;

public final class Chevron extends Trailing {
    public static final Chevron INSTANCE = new Chevron();

    public Chevron() {
        super();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Matches any Chevron instance, not only INSTANCE, so a freshly constructed Chevron still
        // compares equal.
        return !(obj instanceof Chevron) ? false : true;
    }

    @Override
    public final int hashCode() {
        return -1061540122;
    }

    @Override
    public final String toString() {
        return "Chevron";
    }
}
