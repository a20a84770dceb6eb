package app.play

/** applyHomeEffect's decision: play the effect at [url] on the overlay. */
data class Play(val url: String)
