/*
 * Computes the list diff on the caller's dispatcher, then applies it on the main thread through
 * replaceListCoroutine.
 */
package app.media.support

import androidx.recyclerview.widget.DiffUtil
import app.voice.room.ItemDiffCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadTracksJob(
    val tracks: List<MusicTrack>,
    val entries :List<PagedItem>,
    val adapter: TrackListAdapter,
    val delayMs :Long
) {
    suspend fun run(){
        val diff = DiffUtil.calculateDiff(ItemDiffCallback(tracks, entries))
        // Main.immediate skips the re-dispatch when the caller is already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            replaceListCoroutine(adapter,delayMs, entries, diff, null)
        }
    }
}
