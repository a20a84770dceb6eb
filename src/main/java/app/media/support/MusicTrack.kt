package app.media.support

/** A track in the room music library: a copy of an imported audio file kept in app storage. */
data class MusicTrack(
        val id: String,
        val title: String?,
        val subtitle: String?,
        val durationMs: Long,
        val sourceUri: String?,
        val localPath: String,
        val importedAt: Long,
)
