/*
 * LoadState that carries the loaded items. equals and hashCode delegate to the items, so two
 * successes with equal lists are equal.
 */
package app.entertainment.room;

import java.util.List;

public final class SuccessState extends LoadState {
    public final Object items;

    public SuccessState(List list) {
        this.items = list;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof SuccessState) && this.items.equals(((SuccessState) obj).items);
    }

    public final int hashCode() {
        return this.items.hashCode();
    }

    public final String toString() {
        return "Success(items=" + this.items + ")";
    }
}
