package app.withdraw;

import java.util.ArrayList;

/**
 * Withdraw state carrying a loaded list. Equality and hash delegate to ArrayList, so two states
 * with equal elements in the same order compare equal.
 */
public final class ItemsLoaded extends WithdrawState {
    public final ArrayList items;

    public ItemsLoaded(ArrayList arrayList) {
        this.items = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ItemsLoaded) && items.equals(((ItemsLoaded) obj).items);
    }

    @Override
    public final int hashCode() {
        return items.hashCode();
    }

    @Override
    public final String toString() {
        return "Results(items=" + items + ")";
    }
}
