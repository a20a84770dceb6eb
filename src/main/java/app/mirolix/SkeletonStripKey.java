/*
 * ItemKey for one numbered skeleton row. Its key is built once in the constructor as "skeleton:"
 * followed by the index.
 */
package app.mirolix;

public final class SkeletonStripKey implements ItemKey {
    public final int index;
    public final String key;

    public SkeletonStripKey(int i) {
        this.index = i;
        this.key = "skeleton:" + i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SkeletonStripKey)) {
            return false;
        }
        // Only index is compared, which is enough because key is derived from it. Index 3 gives
        // key "skeleton:3" and hash 3.
        return this.index == ((SkeletonStripKey) obj).index;
    }

    @Override // app.mirolix.ItemKey
    public final String getKey() {
        return this.key;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.index);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Skeleton(index=").append(this.index).append(")").toString();
    }
}
