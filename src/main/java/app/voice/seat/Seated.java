/*
 * SeatState variant that carries only a seat id. Two Seated values with the same id are equal and
 * share a hash.
 */
package app.voice.seat;

public final class Seated implements SeatState {
    public final int seatId;

    public Seated(int seatId) {
        this.seatId = seatId;
    }

    public final int hashCode() {
        return Integer.hashCode(this.seatId);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof Seated) && this.seatId == ((Seated) obj).seatId;
    }

    public final String toString() {
        return "Seated(seatId=" + this.seatId + ')';
    }
}
