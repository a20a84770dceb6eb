/*
 * Value type with exactly two distinct states, promo and non-promo. Equality and hash follow the
 * flag alone, so it can key maps or sets of inbox states.
 */
package app.chat.model;

/**
 * Identifies the system inbox, split by the isPromo flag.
 */
public final class SystemInboxState {
    public final boolean isPromo;

    public SystemInboxState(boolean isPromo) {
        this.isPromo = isPromo;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SystemInboxState)) {
            return false;
        }
        SystemInboxState other = (SystemInboxState) o;
        return isPromo == other.isPromo;
    }

    @Override
    public final int hashCode() {
        // The hash comes only from the flag, so all equal instances hash alike.
        return Boolean.hashCode(isPromo);
    }

    @Override
    public final String toString() {
        return "SystemInbox(isPromo=" + isPromo + ")";
    }
}
