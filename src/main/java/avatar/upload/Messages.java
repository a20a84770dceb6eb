/*
 * Value object of three int codes, wrongKind, tooLarge and failed, compared and hashed over all
 * three.
 */
package avatar.upload;


public final class Messages {
    public final int wrongKind;
    public final int tooLarge;
    public final int failed;

    public Messages(int wrongKind, int tooLarge, int failed) {
        this.wrongKind = wrongKind;
        this.tooLarge = tooLarge;
        this.failed = failed;
    }

    @Override
    public final boolean equals(Object o) {
        // Identity gives true at once; a non-Messages object or any differing field gives false.
        if (this != o) {
            if (o instanceof Messages) {
                Messages other = (Messages) o;
                int wrongKind = other.wrongKind;
                if (this.wrongKind == wrongKind && tooLarge == other.tooLarge && failed == other.failed) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: (1, 2, 3) hashes to (1*31+2)*31+3 = 1026, and int overflow wraps silently.
        int hash = Integer.hashCode(wrongKind) * 31;
        int combined = (hash + Integer.hashCode(tooLarge)) * 31;
        return Integer.hashCode(failed) + combined;
    }

    @Override
    public final String toString() {
        // Prints each field by name, for example Messages(wrongKind=1, tooLarge=2, failed=3).
        return new StringBuilder("Messages(wrongKind=").append(wrongKind).append(", tooLarge=").append(tooLarge).append(", failed=").append(failed).append(")").toString();
    }
}
