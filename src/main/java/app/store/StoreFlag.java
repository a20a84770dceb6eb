/*
 * Value holding one boolean, cpTab, whose equals, hashCode and toString depend on it alone, so two
 * instances with the same flag are equal.
 */
package app.store;

public final class StoreFlag {
    public final boolean cpTab;

    public StoreFlag(boolean cpTab) {
        this.cpTab = cpTab;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoreFlag)) {
            return false;
        }
        return this.cpTab == ((StoreFlag) obj).cpTab;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.cpTab);
    }

    public final String toString() {
        return "Store(cpTab=" + this.cpTab + ")";
    }
}
