package feature.voice.bottombar

/** One slot of the voice room's bottom bar: where it starts along the bar and how wide it is, in px. */
data class Slot(val start: Float, val size: Float)
