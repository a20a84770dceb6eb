package app.cybeza

/**
 * What VoiceSessionController.computeState decides for the room audio: whether audio is being
 * published, whether the transport is kept, whether room audio runs at all, and the RTC role.
 */
data class AudioDecision(
    val activeAudioPublishing: Boolean,
    val activeAudio: Boolean,
    val keepTransport: Boolean,
    val roomAudioActive: Boolean,
    val role: String,
)
