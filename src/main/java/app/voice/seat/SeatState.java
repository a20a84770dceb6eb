package app.voice.seat;

/**
 * The state of a seat request row; Seated holds the seat the user took.
 */
public interface SeatState {
}
