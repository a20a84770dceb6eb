package app.effect

/** A room's "sound effect played" socket event: which effect, where to fetch it, who sent it. */
data class SoundEffectPlayed(
    val soundId: Int,
    val soundUrl: String,
    val senderUserId: Int,
)
