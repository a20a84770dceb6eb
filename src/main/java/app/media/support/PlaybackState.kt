package app.media.support

/**
 * 单首播放状态快照。
 */
data class PlaybackState(
    val trackId: String,
    val title: String,
    val durationMs: Long,
    val positionMs: Long,
    val isPlaying: Boolean,
    val volume: Int,
    val isMuted: Boolean
)
