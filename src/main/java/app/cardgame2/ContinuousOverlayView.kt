package app.cardgame2

/**
 * Marks a [ScrimOverlayView] whose content moves the whole time it is open (a countdown, a pulse),
 * so [ScrimOverlayView.advance] keeps asking for frames after the open has finished.
 */
interface ContinuousOverlayView
