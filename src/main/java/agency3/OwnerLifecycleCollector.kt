/*
 * Renders every view-model state while the activity is started; collection stops below STARTED and
 * restarts on return.
 */
package agency3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity

/** Koleksi state owner dalam lifecycle aktif. */
internal suspend fun DordeMexOwnerActivity.OwnerLifecycleCollector() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        vm.stateFlow.collect { state -> render(state) }
    }
}
