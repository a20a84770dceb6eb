/*
 * Runs CopyTrackCoroutine for one scanned track on the IO dispatcher, then, back in the calling
 * context, records the track as added and shows a toast for the outcome.
 */
package app.media.support

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.voice.music.LocalMusicScanActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportTrackCoroutine(
    private val track: ScannedAudioItem,
    private val activity: LocalMusicScanActivity
) {

    suspend fun invokeSuspend() {
        try {
            val copied =
                withContext(Dispatchers.IO) {
                    CopyTrackCoroutine(activity, track.uri.toString(), track).invokeSuspend()
                }
            // A false result means no new copy was made, so the id is not recorded and the row
            // stays unmarked.
            if (!copied) {
                Toast.makeText(activity, R.string.msg_music_no_new_song, Toast.LENGTH_SHORT).show()
                return
            }
            // The key is the URI's last path segment, the same form ScanMusicCoroutine collects
            // from stored source URIs; a blank segment skips marking but success is still shown.
            track.uri.lastPathSegment?.takeIf { it.isNotBlank() }?.let { id ->
                activity.alreadyAddedMediaIds.add(id)
                activity.mediaAdapter.value.markAdded(id)
            }
            Toast.makeText(activity, R.string.msg_music_new_song_added, Toast.LENGTH_SHORT).show()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            Toast.makeText(activity, R.string.msg_music_copy_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
