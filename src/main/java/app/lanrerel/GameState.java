package app.lanrerel;

/**
 * A round state of the game: RoundStart or NextRound.
 */
public interface GameState {
}
