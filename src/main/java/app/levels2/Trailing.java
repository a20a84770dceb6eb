package app.levels2;

/**
 * What a LevelRow shows at its end: Chevron or NoneTrailing.
 */
public abstract class Trailing {
}
