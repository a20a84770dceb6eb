package effects

/** How one attempt of the effect player ended (EffectPlayer.playIfCurrent). */
enum class PlayResult { PLAYED, SUPERSEDED, FAILED }
