package app.agency.archive

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.startArchiveDetailWhenStarted(activity: DordeMexArchiveDetailActivity) {
    // detailLaunch starts at each STARTED and is cancelled at each STOPPED.
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        detailLaunch(activity)
    }
}
