/*
 * Pairs a list of calendar headers with a cells value, comparing and hashing both.
 */
package app.mirolix;

import java.util.List;

public final class CalendarData {
    /**
     * This field is typed as Object, so equality and hashing rely on whatever the actual cells
     * value implements. A null headers or cells makes equals and hashCode throw.
     */
    public final Object cells;
    public final List headers;

    public CalendarData(List list, List list2) {
        this.headers = list;
        this.cells = list2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof CalendarData) && this.headers.equals(((CalendarData) obj).headers) && this.cells.equals(((CalendarData) obj).cells);
    }

    @Override
    public final int hashCode() {
        return this.cells.hashCode() + (this.headers.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Calendar(headers=" + this.headers + ", cells=" + this.cells + ")";
    }
}
