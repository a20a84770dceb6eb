package app.lanrerel;

/**
 * Voice battle hodisalari.
 */
public interface LanreRelEvent {
}
