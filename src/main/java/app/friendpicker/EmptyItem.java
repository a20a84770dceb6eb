/*
 * List entry for an empty-results row, identified only by its SearchEmpty kind. equals, hashCode
 * and toString all derive from that one field, and hashCode throws if kind is null.
 */
package app.friendpicker;

public final class EmptyItem implements ListItem {
    public final SearchEmpty kind;

    public EmptyItem(SearchEmpty agencyLookupState) {
        this.kind = agencyLookupState;
    }

    @Override
    public final boolean equals(Object obj2) {
        if (this == obj2) {
            return true;
        }
        if (!(obj2 instanceof EmptyItem)) {
            return false;
        }
        EmptyItem emptyItem = (EmptyItem) obj2;
        return this.kind == emptyItem.kind;
    }

    @Override
    public final int hashCode() {
        return this.kind.hashCode();
    }

    @Override
    public final String toString() {
        return "Empty(kind=" + this.kind + ')';
    }
}
