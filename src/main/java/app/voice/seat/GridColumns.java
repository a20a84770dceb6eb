/*
 * Seat layout spec that fixes the grid to a given column count. Equality and hash depend only on
 * that count.
 */
package app.voice.seat;

public final class GridColumns implements SeatLayoutSpec {
    public final int columns;

    public GridColumns(int i) {
        this.columns = i;
    }

    public final int hashCode() {
        return Integer.hashCode(this.columns);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof GridColumns) && this.columns == ((GridColumns) obj).columns;
    }

    public final String toString() {
        return "Columns(columns=" + this.columns + ')';
    }
}
