package agency2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity

/** Runs [LoadAgencyCoroutine] while the activity is at least STARTED. */
internal class ObserveEntryCoroutine(private val activity: DordeMexEntryActivity) {

    /**
     * repeatOnLifecycle cancels the collection when the activity drops below STARTED and starts a
     * fresh one on return. It suspends until the lifecycle is destroyed.
     */
    suspend fun observe() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            LoadAgencyCoroutine(activity).load()
        }
    }
}
