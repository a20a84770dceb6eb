package app.cardgame.core;

/**
 * Marker type for the table's listener; it declares no members.
 */
public interface PendingAction {}
