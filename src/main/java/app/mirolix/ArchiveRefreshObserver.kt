/*
 * Collects archive messages only while the activity is started; each stop cancels collection and
 * each new start relaunches it.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity
import kotlinx.coroutines.launch

internal fun MiroLixArchiveActivity.observeArchive() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { refreshArchive() }
        }
    }
