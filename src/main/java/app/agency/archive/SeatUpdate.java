/*
 * Value object for one archive page: the slip list, a total count and a loading-more flag, with
 * equality and hashing over all three.
 */
package app.agency.archive;

import java.util.ArrayList;


public final class SeatUpdate {
    public final ArrayList slips;
    public final int total;
    public final boolean loadingMore;

    public SeatUpdate(int total, ArrayList slips, boolean loadingMore) {
        this.slips = slips;
        this.total = total;
        this.loadingMore = loadingMore;
    }

    /**
     * Returns a copy with only loadingMore changed. The new instance shares the same slips list,
     * so later changes to that list show in both.
     */
    public static SeatUpdate withLoadingMore(SeatUpdate update, boolean loadingMore) {
        ArrayList slips = update.slips;
        int total = update.total;
        update.getClass();
        return new SeatUpdate(total, slips, loadingMore);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SeatUpdate) {
                SeatUpdate other = (SeatUpdate) o;
                ArrayList otherSlips = other.slips;
                if (slips.equals(otherSlips) && total == other.total && loadingMore == other.loadingMore) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: empty slips (hash 1), total 0 and loadingMore false give (1*31+0)*31+1237 =
        // 2198.
        int hash = slips.hashCode() * 31;
        int combined = (hash + Integer.hashCode(total)) * 31;
        return Boolean.hashCode(loadingMore) + combined;
    }

    @Override
    public final String toString() {
        // Labels itself DordeMexArchivePage in text output.
        return new StringBuilder("DordeMexArchivePage(slips=").append(slips).append(", total=").append(total).append(", loadingMore=").append(loadingMore).append(")").toString();
    }
}
