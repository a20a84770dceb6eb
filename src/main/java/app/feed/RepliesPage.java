/*
 * Value holder for one page of replies with the overall reply count and a flag saying whether more
 * pages follow; equality needs the items, total and flag all to match.
 */
package app.feed;


import java.util.List;

public final class RepliesPage {
    public final Object items;
    public final int total;
    public final boolean hasNext;

    public RepliesPage(List items, int total, boolean hasNext) {
        this.items = items;
        this.total = total;
        this.hasNext = hasNext;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RepliesPage) {
                RepliesPage that = (RepliesPage) other;
                return this.items.equals(that.items) && this.total == that.total && this.hasNext == that.hasNext;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.items.hashCode() * 31;
        // Each field folds in as hash times 31 plus the next hash; e.g. items hash 1, total 5 and
        // hasNext false give (31 + 5) * 31 + 1237 = 2353.
        result = (result + Integer.hashCode(this.total)) * 31;
        return result + Boolean.hashCode(this.hasNext);
    }

    @Override
    public final String toString() {
        return new StringBuilder("RepliesPage(items=").append(this.items).append(", total=").append(this.total)
                .append(", hasNext=").append(this.hasNext).append(")").toString();
    }
}
