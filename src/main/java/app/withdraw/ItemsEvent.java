/*
 * Withdraw event carrying a list of items. Two events are equal when their lists hold equal
 * elements in the same order, and the hash is the list's own. Changing the list after the event is
 * placed in a hash-based collection therefore changes its hash.
 */
package app.withdraw;

import java.util.ArrayList;

public final class ItemsEvent extends WithdrawEvent {
    public final ArrayList items;

    public ItemsEvent(ArrayList arrayList) {
        this.items = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemsEvent)) {
            return false;
        }
        ItemsEvent withdrawItemsLoaded = (ItemsEvent) obj;
        return this.items.equals(withdrawItemsLoaded.items);
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final String toString() {
        return "Results(items=" + this.items + ")";
    }
}
