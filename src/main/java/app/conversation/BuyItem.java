/*
 * Singleton list entry with the fixed key "buy". Any two BuyItem values are equal and share one
 * constant hash code.
 */
package app.conversation;

public final class BuyItem implements KeyedItem {
    public static final BuyItem INSTANCE = new BuyItem();

    public BuyItem() {
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Equality depends only on the type, because the class has no fields.
        if (!(o instanceof BuyItem)) return false;
        return true;
    }

    @Override
    public final String getKey() {
        return "buy";
    }

    @Override
    public final int hashCode() {
        return -1991346894;
    }

    @Override
    public final String toString() {
        return "Buy";
    }
}
