package app.banner;

import app.buffer.AgeCalculator;

import java.util.Comparator;

/**
 * Both kinds order ItemState objects by ascending index.
 */
public final class IndexComparator implements Comparator {
    public final int kind;

    public IndexComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return AgeCalculator.compare(((ItemState) obj).index, ((ItemState) obj2).index);
            default:
                return AgeCalculator.compare(((ItemState) obj).index, ((ItemState) obj2).index);
        }
    }
}
