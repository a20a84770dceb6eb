/*
 * Common type for table states; ReservedState implements it.
 */
package app.cardgame.core;

public interface GameState {}
