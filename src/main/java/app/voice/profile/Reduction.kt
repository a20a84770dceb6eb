package app.voice.profile

/** Result of applying one [VoiceProfileCardAction] to a [VoiceProfileCardState]. */
data class Reduction(
    val state: VoiceProfileCardState,
    val effects: List<VoiceProfileCardEffect>,
)
