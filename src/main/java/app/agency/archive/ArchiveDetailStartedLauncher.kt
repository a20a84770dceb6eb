package app.agency.archive

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.startArchiveDetailWhenStarted(activity: DordeMexArchiveDetailActivity) {
    // The collectors start at each STARTED and are cancelled at each STOPPED: the detail states
    // (collector kind 0) and the member slip events (kind 1), side by side.
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { loadArchiveDetail(activity) }
        launch { collectArchiveDetailErrors(activity) }
    }
}
