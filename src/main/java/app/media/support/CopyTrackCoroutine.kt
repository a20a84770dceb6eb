package app.media.support

import android.net.Uri
import com.solvifen.app.feature.voice.music.LocalMusicScanActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID

class CopyTrackCoroutine(
    private val activity: LocalMusicScanActivity,
    private val sourceUri: String,
    private val track: ScannedAudioItem
) {

    fun invokeSuspend(): Boolean {
        val mediaScanner = activity.mediaScanner.value
        // Skip tracks already imported, matched by full source URI or by its last path segment.
        if (sourceUri.isNotBlank()) {
            val targetSegment = Uri.parse(sourceUri).lastPathSegment?.takeIf { it.isNotBlank() }
            val duplicate =
                mediaScanner.loadTracks().any { item ->
                    if (!item.sourceUri.isNullOrBlank() && item.sourceUri == sourceUri) return@any true
                    if (targetSegment != null && !item.sourceUri.isNullOrBlank()) {
                        return@any Uri.parse(item.sourceUri).lastPathSegment == targetSegment
                    }
                    false
                }
            if (duplicate) return false
        }

        // Extension comes from the display name when it has a 2–5 character suffix, e.g.
        // "Song.FLAC" gives "flac"; otherwise from the MIME type, with anything unknown stored as
        // "mp3".
        val targetExt = track.displayName?.trim()?.takeIf { it.contains('.') }?.substringAfterLast('.')?.lowercase(Locale.ROOT)?.takeIf { it.length in 2..5 }
            ?: when (track.mimeType?.lowercase(Locale.ROOT)) {
                "audio/x-m4a", "audio/mp4" -> "m4a"
                "audio/aac", "audio/x-aac" -> "aac"
                "audio/wav", "audio/x-wav" -> "wav"
                "audio/ogg" -> "ogg"
                "audio/flac" -> "flac"
                else -> "mp3"
            }
        val targetDir = File(activity.filesDir, "voice_music").apply { if (!exists()) mkdirs() }
        // A random file name keeps two tracks with the same display name from overwriting each
        // other.
        val targetFile = File(targetDir, "${UUID.randomUUID()}.$targetExt")

        // Uris with a "file" scheme come from the storage fallback scan and are opened directly;
        // other Uris go through the content resolver.
        val input = if (track.uri.scheme?.lowercase(Locale.US) == "file") {
            val path = track.uri.path ?: error("Missing file path for ${track.uri}")
            FileInputStream(File(path))
        } else {
            activity.contentResolver.openInputStream(track.uri)
        } ?: throw IllegalArgumentException("Cannot open input stream for ${track.uri}")

        // Both streams are closed even if the copy throws.
        input.use { fis -> FileOutputStream(targetFile).use { fos -> fis.copyTo(fos) } }

        val copiedPath = targetFile.absolutePath
        val newTrack =
            MusicTrack(
                id = java.util.UUID.randomUUID().toString(),
                title = track.title,
                subtitle = track.subtitle,
                durationMs = track.durationMs,
                sourceUri = sourceUri,
                localPath = copiedPath,
                importedAt = System.currentTimeMillis()
            )
        // The library is re-read and re-checked under the lock because the early duplicate check
        // ran unlocked, so another import may have added the same track meanwhile.
        synchronized(MusicLibrary.lock) {
            val currentList = ArrayList(mediaScanner.loadTracks())
            val isDuplicate = if (sourceUri.isNotBlank() && currentList.any { it.sourceUri == sourceUri }) {
                true
            } else {
                // Without a source match, a track with the same title and duration also counts as
                // a duplicate.
                currentList.any { it.title == newTrack.title && it.durationMs == newTrack.durationMs }
            }
            if (isDuplicate) {
                false
            } else {
                currentList.add(newTrack)
                MusicLibrary.cache = currentList
                true
            }
        }.also { res -> if (res) mediaScanner.save() }
        // Returns true even when the locked check rejects the track; the copied file then stays in
        // voice_music without a library entry.
        return true
    }
}
