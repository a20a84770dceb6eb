/*
 * Holds one cached page of search users and a flag for whether more are available. Equality is by
 * value, so two snapshots with equal lists and flags compare equal.
 */
package app.search.cache;

import java.util.ArrayList;

import app.search.SearchUserModel;

/**
 * Cached search users result: the items and whether more results are available.
 */
public final class SearchUsersCacheSnapshot {
    public final ArrayList<SearchUserModel> items;
    public final boolean hasNext;

    public SearchUsersCacheSnapshot(ArrayList<SearchUserModel> items, boolean hasNext) {
        this.items = items;
        this.hasNext = hasNext;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchUsersCacheSnapshot snapshot)) {
            return false;
        }
        // Equality and hash follow the list's contents, so changing the list after a snapshot is
        // compared or used as a map key changes the outcome.
        return this.items.equals(snapshot.items) && this.hasNext == snapshot.hasNext;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.hasNext) + (this.items.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("SearchUsersCacheSnapshot(items=").append(this.items).append(", hasNext=").append(this.hasNext).append(")").toString();
    }
}
