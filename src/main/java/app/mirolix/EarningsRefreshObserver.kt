/*
 * Shows earnings messages only while the activity is started: collection begins on start, is
 * cancelled on stop, and resumes afterwards.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import kotlinx.coroutines.launch

internal fun HostEarningsActivity.observeEarnings() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { refreshEarnings() }
        }
    }
