package app.cybeza

/** Desired state for the voice audio session. */
data class DesiredAudioState(
    val roomId: Int,
    val sessionGeneration: Int,
    val userId: Int,
    val keepTransportActive: Boolean,
    val desiredRole: String,
    val playbackMuted: Boolean,
)
