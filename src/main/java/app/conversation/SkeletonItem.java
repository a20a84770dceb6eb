/*
 * Placeholder list entry identified by an index. Its equality, hash code and key all come from
 * that index alone; for example, index 2 gives the key "skeleton:2".
 */
package app.conversation;

public final class SkeletonItem implements KeyedItem {
    public final int index;

    public SkeletonItem(int index) {
        this.index = index;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SkeletonItem)) return false;
        SkeletonItem that = (SkeletonItem) o;
        return this.index == that.index;
    }

    @Override
    public final String getKey() {
        return "skeleton:" + this.index;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.index);
    }

    @Override
    public final String toString() {
        return "Skeleton(index=" + this.index + ")";
    }
}
