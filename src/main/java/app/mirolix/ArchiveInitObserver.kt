/*
 * Starts archive rendering in the activity's lifecycle scope, collecting only while started;
 * stopping cancels collection and restarting starts it again.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity
import kotlinx.coroutines.launch

internal fun MiroLixArchiveActivity.observeArchiveInit() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { initArchive() }
        }
    }
