package app.broker.agency

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity
import kotlinx.coroutines.launch

// ════════════════════════════════════════════════════════════
// Section: lifecycle
// ════════════════════════════════════════════════════════════

// The states (EarningsCallback 5) and the later pages' load errors (ToastAction), side by side.
suspend fun collectPeriodLifecycle(activity: DordeMexBrokerPeriodActivity) =
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { observePeriodActivity(activity) }
        launch { collectPeriodToasts(activity) }
    }
