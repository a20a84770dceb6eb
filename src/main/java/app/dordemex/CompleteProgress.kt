/*
 * A progress state holding a count of requirements met and a count required; two instances are
 * equal, and hash alike, exactly when both counts match.
 */
package app.dordemex

class CompleteProgress(@JvmField val metCount: Int, @JvmField val requiredCount: Int) : ProgressState {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CompleteProgress) {
            return false
        }
        if (this.metCount != other.metCount) {
            return false
        }
        return this.requiredCount == other.requiredCount
    }

    /**
     * For example, met 2 and required 5 give 2 * 31 + 5 = 67.
     */
    override fun hashCode(): Int = metCount.hashCode() * 31 + requiredCount.hashCode()

    override fun toString(): String = "Complete(met=" + this.metCount + ", required=" + this.requiredCount + ")"
}
