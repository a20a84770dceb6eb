package app.dordemex

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import kotlinx.coroutines.launch

// While the activity is at least STARTED, collects the page state and the toast events.
internal class CollectStartedCoroutine(
    private val activity: DordeMexMembersActivity,
) {
    suspend fun run() {
        // Both collectors are cancelled when the activity drops below STARTED and restarted when
        // it is started again.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch { LoadMembersCoroutine(activity).run() }
            launch { ShowToastCoroutine(activity).run() }
        }
    }
}
