package app.dordemex;

/**
 * Marker type with no members.
 */
public interface ProgressMarker {
}
