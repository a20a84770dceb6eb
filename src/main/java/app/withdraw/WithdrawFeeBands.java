package app.withdraw;


/**
 * Pairs a base amount with a step amount. Equality and hash cover both fields.
 */
public final class WithdrawFeeBands {
    public final int baseCents;
    public final int stepCents;

    public WithdrawFeeBands(int i, int i2) {
        this.baseCents = i;
        this.stepCents = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WithdrawFeeBands)) {
            return false;
        }
        WithdrawFeeBands feePolicy = (WithdrawFeeBands) obj;
        return this.baseCents == feePolicy.baseCents && this.stepCents == feePolicy.stepCents;
    }

    @Override
    public final int hashCode() {
        // Hash is h(baseCents)*31 + h(stepCents). For example, base 100 and step 25 give 3100 + 25
        // = 3125.
        return Integer.hashCode(this.stepCents) + (Integer.hashCode(this.baseCents) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("WithdrawFeeBands(baseCents=").append(this.baseCents).append(", stepCents=").append(this.stepCents).append(")").toString();
    }
}
