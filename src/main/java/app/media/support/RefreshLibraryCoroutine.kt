/*
 * Rescans on the IO dispatcher, then swaps in the fresh added-id set and item list and reapplies
 * the search filter; clearing first drops ids of tracks no longer stored.
 */
package app.media.support

import com.solvifen.app.feature.voice.music.LocalMusicScanActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshLibraryCoroutine(private val activity: LocalMusicScanActivity) {

    suspend fun invokeSuspend() {
        val (addedIds, items) = withContext(Dispatchers.IO) { ScanMusicCoroutine(activity).invokeSuspend() }
        activity.alreadyAddedMediaIds.clear()
        activity.alreadyAddedMediaIds.addAll(addedIds)
        activity.items = items
        LocalMusicScanActivity.applySearchFilter(activity)
    }
}
