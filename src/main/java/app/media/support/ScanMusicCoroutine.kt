/*
 * Builds the music list for LocalMusicScanActivity together with the set of ids already imported.
 * Ids come from the last path segment of each stored track's source URI. Items come from a
 * MediaStore audio query sorted newest first and filtered through the activity's eligibility rule.
 * When no row passes, it walks public storage folders instead. invokeSuspend is a plain blocking
 * function, which RefreshLibraryCoroutine runs on Dispatchers.IO.
 */
package app.media.support

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.solvifen.app.feature.voice.music.LocalMusicScanActivity
import java.io.File
import java.util.Locale

class ScanMusicCoroutine(private val activity: LocalMusicScanActivity) {

    /**
     * The id set is gathered before the query and does not depend on whether any audio is found.
     */
    fun invokeSuspend(): Pair<Set<String>, List<ScannedAudioItem>> {
        val addedIds = mutableSetOf<String>()
        for (track in activity.mediaScanner.value.loadTracks()) {
            // Tracks without a source URI contribute no id; a source URI ending in /media/42
            // yields "42", matching the last segment of an item URI built below.
            val sourceUri = track.sourceUri ?: continue
            val segment = Uri.parse(sourceUri).lastPathSegment
            if (!segment.isNullOrBlank()) addedIds.add(segment)
        }

        val resolver = activity.contentResolver
        val found = mutableListOf<ScannedAudioItem>()
        // Q and later query the external volume by name; older releases use the fixed external
        // content URI, which also serves as the base for each item URI.
        val collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
        // RELATIVE_PATH exists only from Q; earlier releases read the absolute path from DATA, and
        // either value reaches the eligibility check through the same relativePath variable.
        val projection =
            arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.IS_MUSIC,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Audio.Media.RELATIVE_PATH else MediaStore.Audio.Media.DATA
            )
        val sortOrder = "${MediaStore.Audio.Media.DATE_ADDED} DESC"
        // A null cursor leaves the list empty and leads to the fallback; use closes the cursor
        // even if a column lookup throws.
        resolver.query(collection, projection, null, null, sortOrder)?.use { cursor ->
            val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
            val titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
            val durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
            val albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)
            val artistIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)
            val mimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)
            val displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
            // These two columns are looked up leniently: a missing column gives -1, which the row
            // reads treat like a null value instead of throwing.
            val isMusicIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)
            val relativePathIndex = cursor.getColumnIndex(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Audio.Media.RELATIVE_PATH else MediaStore.Audio.Media.DATA)

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idIndex)
                val title = cursor.getString(titleIndex) ?: "Unknown"
                // Negative durations are clamped to 0 before the eligibility check and formatting.
                val durationMs = cursor.getLong(durationIndex).coerceAtLeast(0)
                val album = cursor.getString(albumIndex)
                val artist = cursor.getString(artistIndex)
                val mimeType = cursor.getString(mimeIndex)
                val displayName = cursor.getString(displayNameIndex)
                val isMusic = if (isMusicIndex >= 0 && !cursor.isNull(isMusicIndex)) cursor.getInt(isMusicIndex) else null
                val relativePath = if (relativePathIndex >= 0 && !cursor.isNull(relativePathIndex)) cursor.getString(relativePathIndex) else null
                if (!LocalMusicScanActivity.isEligibleMusicFile(isMusic, relativePath, durationMs, mimeType, displayName)) continue
                // Joins the formatted duration with the album, or the artist only when album is
                // null; a blank album is dropped, not replaced. With album "Live" this gives
                // "<duration> | Live"; an all-blank join gives a null subtitle.
                val subtitle = listOfNotNull(LocalMusicScanActivity.formatDuration(durationMs), (album ?: artist)?.takeIf { it.isNotBlank() }).joinToString(" | ").takeIf { it.isNotBlank() }
                // Appending the row id makes it the URI's last segment, the key compared against
                // the added-id set.
                val uri = Uri.withAppendedPath(collection, id.toString())
                found.add(ScannedAudioItem(uri, title, subtitle, durationMs, mimeType, displayName))
            }
        }

        // MediaStore returned nothing: walk the public storage folders directly.
        if (found.isEmpty()) {
            // This runs whenever no row passed the filter, even if the query returned rows, and
            // its items carry file URIs.
            found.addAll(scanStorageFallback())
        }

        return addedIds to found
    }

    /**
     * Scans up to five public folders, with audiobooks only on Q and later.
     */
    private fun scanStorageFallback(): List<ScannedAudioItem> {
        val candidateDirs = mutableListOf<File>()
        candidateDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC))
        candidateDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
        candidateDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
        candidateDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            candidateDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_AUDIOBOOKS))
        }
        // Folders sharing a path are merged, and missing or non-directory entries are skipped
        // before walking.
        return candidateDirs
            .distinctBy { it.absolutePath }
            .filter { it.exists() && it.isDirectory }
            .flatMap { dir ->
                dir.walkTopDown().maxDepth(4).mapNotNull { file ->
                    if (!file.isFile) return@mapNotNull null
                    val ext = file.extension.trim().lowercase(Locale.US)
                    // Files with an unlisted extension or zero length are skipped before any
                    // metadata is read.
                    if (ext !in LocalMusicScanActivity.AUDIO_EXTENSIONS || file.length() <= 0L) return@mapNotNull null
                    // Any failure, a missing duration key or non-numeric text yields 0, which the
                    // eligibility check then receives.
                    val durationMs = runCatching {
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(file.absolutePath)
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()?.coerceAtLeast(0)
                        } finally {
                            // A failing release is swallowed so it cannot discard a duration
                            // already read.
                            runCatching { retriever.release() }
                        }
                    }.getOrNull() ?: 0L
                    val mimeType = LocalMusicScanActivity.mimeTypeForExtension(ext)
                    // Fallback files have no IS_MUSIC flag, so null is passed, and the absolute
                    // path goes in the path argument.
                    if (!LocalMusicScanActivity.isEligibleMusicFile(null, file.absolutePath, durationMs, mimeType, file.name)) return@mapNotNull null
                    // Title drops only the last extension, falling back to the full name when that
                    // leaves nothing, so ".mp3" stays ".mp3"; the subtitle omits a zero duration
                    // and adds the parent folder name.
                    ScannedAudioItem(
                        uri = Uri.fromFile(file),
                        title = file.name.substringBeforeLast('.').ifBlank { file.name },
                        subtitle = listOfNotNull(durationMs.takeIf { it > 0L }?.let { LocalMusicScanActivity.formatDuration(it) }, file.parentFile?.name?.takeIf { it.isNotBlank() }).joinToString(" | ").takeIf { it.isNotBlank() },
                        durationMs = durationMs,
                        mimeType = mimeType,
                        displayName = file.name
                    )
                }
            }
            .toList()
    }
}
