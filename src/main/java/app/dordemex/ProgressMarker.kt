package app.dordemex

/**
 * Marker type with no members: the members screen's filter (all, no broker, direct, one broker),
 * chosen with an exhaustive `when`.
 */
sealed interface ProgressMarker
