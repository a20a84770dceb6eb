/*
 * Collects and renders only while the activity is started; collection is cancelled on stop and
 * restarted on start.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.host.ui.MiroLixActivity

class MiroLixLifecycleCollector(private val activity: MiroLixActivity) {
    suspend fun collect() { activity.repeatOnLifecycle(Lifecycle.State.STARTED) { MiroLixInitialLoader(activity).load() } }
}
