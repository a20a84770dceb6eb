/*
 * Starts the screen's two collectors together each time the activity reaches STARTED;
 * repeatOnLifecycle cancels both on stop and relaunches them on the next start.
 */
package agency.requests

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity
import kotlinx.coroutines.launch

internal suspend fun DordeMexRequestsActivity.collectWhenStarted() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { loadRequests() }
        launch { refreshRequests() }
    }
}
