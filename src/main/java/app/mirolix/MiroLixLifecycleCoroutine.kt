/*
 * Feeds CacheCleaner.state into a MiroLixCallback through a RefreshCallback, collecting only while
 * the activity is at least STARTED.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.cache.CacheCleaner
import app.voice.room.RefreshCallback
import com.solvifen.app.feature.host.ui.MiroLixActivity
import kotlin.jvm.internal.Ref

/** Collects the shared state flow into the activity while it is started. */
internal class MiroLixLifecycleCoroutine(private val activity: MiroLixActivity) {
    suspend operator fun invoke() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            val callback = MiroLixCallback(activity, 1)
            // A new counter is made on each restart of the block, so it starts from zero every
            // time the activity starts again.
            val ref = Ref.IntRef()
            CacheCleaner.state.collect(RefreshCallback(ref, callback, 4))
        }
    }
}
