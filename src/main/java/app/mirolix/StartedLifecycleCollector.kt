package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.host.ui.MiroLixActivity

internal suspend fun MiroLixActivity.collectWhileStarted() {
    // Collection stops below STARTED and resumes on return, so events are not shown while the
    // screen is hidden.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.events.collect { event ->
            showMiroLixEvent(event)
        }
    }
}
