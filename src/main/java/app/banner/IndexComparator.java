/*
 * Orders ItemState objects by ascending index.
 */
package app.banner;


import java.util.Comparator;

public final class IndexComparator implements Comparator {
    public final int kind;

    public IndexComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return kotlin.jvm.internal.Intrinsics.compare(((ItemState) obj).index, ((ItemState) obj2).index);
            default:
                return kotlin.jvm.internal.Intrinsics.compare(((ItemState) obj).index, ((ItemState) obj2).index);
        }
    }
}
