package app.broker.agency

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity

internal suspend fun CollectWhileStartedCoroutine(activity: DordeMexBrokerMembersActivity) {
    // Collectors start on each STARTED and are cancelled below it, so nothing is collected while
    // stopped.
    // The rows (EarningsCallback 4) and the view model's messages.
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { MembersFetchBlock(activity) }
        launch { MembersRefreshBlock(activity) }
    }
}
