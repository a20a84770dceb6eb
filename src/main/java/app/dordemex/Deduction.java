package app.dordemex;

/**
 * Progress state holding a deduction amount in cents and a required count.
 */
public final class Deduction implements ProgressState {
    public final long cents;
    public final int required;

    public Deduction(long cents, int required) {
        this.cents = cents;
        this.required = required;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Deduction)) return false;
        Deduction that = (Deduction) o;
        // Equal only when both the amount and the required count match.
        if (this.cents != that.cents) return false;
        return this.required == that.required;
    }

    @Override
    public final int hashCode() {
        // Same 31-multiplier scheme with cents first, so it stays consistent with equals.
        return Integer.hashCode(this.required) + (Long.hashCode(this.cents) * 31);
    }

    @Override
    public final String toString() {
        return "Deduction(cents=" + this.cents + ", required=" + this.required + ")";
    }
}
