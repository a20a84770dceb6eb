package app.dordemex

/** A member's progress toward the period target, as the progress screen shows it. */
sealed interface ProgressState
