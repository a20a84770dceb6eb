/*
 * Value holder for one page of results and a flag saying whether another page follows; equality
 * needs both the items and the flag to match.
 */
package app.feed;


import java.util.List;

public final class Page {
    public final Object items;
    public final boolean hasNext;

    public Page(List items, boolean hasNext) {
        this.items = items;
        this.hasNext = hasNext;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Page) {
                Page that = (Page) other;
                return this.items.equals(that.items) && this.hasNext == that.hasNext;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash is the items hash times 31 plus the flag's hash; e.g. items hash 2 and hasNext true
        // give 62 + 1231 = 1293.
        int result = this.items.hashCode() * 31;
        return result + Boolean.hashCode(this.hasNext);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Page(items=").append(this.items).append(", hasNext=").append(this.hasNext).append(")").toString();
    }
}
