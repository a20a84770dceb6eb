/*
 * Restarts refreshArchive's state collection at each STARTED and cancels it when the activity
 * stops; repeatOnLifecycle suspends until destruction.
 */
package app.agency.archive

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.startArchiveWhenStarted(activity: DordeMexArchiveActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        refreshArchive(activity)
    }
}
