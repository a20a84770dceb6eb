/*
 * A progress state holding an amount in cents and a required count; two instances are equal
 * exactly when both values match.
 */
package app.dordemex

class Deduction(@JvmField val cents: Long, @JvmField val required: Int) : ProgressState {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Deduction) return false
        if (this.cents != other.cents) return false
        return this.required == other.required
    }

    /**
     * For example, cents 3 and required 4 give 4 + 3 * 31 = 97.
     */
    override fun hashCode(): Int = required.hashCode() + (cents.hashCode() * 31)

    override fun toString(): String = "Deduction(cents=" + this.cents + ", required=" + this.required + ")"
}
