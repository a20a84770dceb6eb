package app.broker.agency

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity

internal suspend fun CollectWhileStartedCoroutine(activity: DordeMexBrokerMembersActivity) {
    // Collectors start on each STARTED and are cancelled below it, so nothing is collected while
    // stopped.
    activity.repeatOnLifecycle(Lifecycle.State.STARTED, CollectMembersFlows(activity, null))
}
