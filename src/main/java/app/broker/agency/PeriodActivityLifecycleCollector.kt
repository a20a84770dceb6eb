package app.broker.agency

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity

// ════════════════════════════════════════════════════════════
// Section: lifecycle
// ════════════════════════════════════════════════════════════

suspend fun collectPeriodLifecycle(activity: DordeMexBrokerPeriodActivity) =
    activity.repeatOnLifecycle(Lifecycle.State.STARTED, BrokerPeriodLaunchBlock(activity))
