/*
 * Value object pairing an int message with a flag saying the outcome is unknown. equals and
 * hashCode both use exactly these two fields, so two failures with the same message and flag are
 * interchangeable in comparisons and as keys.
 */
package app.recharge.agency;

public final class Failure {
    public final boolean outcomeUnknown;
    public final int message;

    public Failure(int i, boolean z) {
        this.message = i;
        this.outcomeUnknown = z;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Failure)) {
                return false;
            }
            Failure failure = (Failure) obj;
            if (this.message != failure.message || this.outcomeUnknown != failure.outcomeUnknown) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Boolean.hashCode(this.outcomeUnknown) + Integer.hashCode(this.message) * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Failure(message=" + this.message + ", outcomeUnknown=" + this.outcomeUnknown + ")";
    }
}
