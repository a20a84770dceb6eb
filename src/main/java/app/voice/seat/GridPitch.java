/*
 * Seat layout spec with a fixed pitch of 136.0. Every GridPitch therefore equals every other and
 * shares one hash.
 */
package app.voice.seat;

public final class GridPitch implements SeatLayoutSpec {

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof GridPitch) && Float.compare(136.0f, 136.0f) == 0;
    }

    public final int hashCode() {
        return Float.hashCode(136.0f);
    }

    public final String toString() {
        return "Pitch(pitch=136.0)";
    }
}
