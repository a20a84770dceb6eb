/*
 * Marker type implemented by the seat layout options GridColumns and GridPitch.
 */
package app.voice.seat;

public interface SeatLayoutSpec {
}
