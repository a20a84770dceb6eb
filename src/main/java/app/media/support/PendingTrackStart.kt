package app.media.support

/** A requested track start, with the time it was requested and the position to start from. */
data class PendingTrackStart(
        val track: MusicTrack,
        val requestedAtElapsedMs: Long,
        val startPosMs: Int,
)
