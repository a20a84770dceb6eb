package app.withdraw

import kotlinx.coroutines.flow.collectLatest

/**
 * Suspends until the collecting scope is cancelled.
 */
private suspend fun collectHost(activity: LoadStatusAction) {
    // A newer security state cancels the handling of the previous one.
    activity.viewModel.securityFlow.collectLatest { security ->
        activity.renderSecurity(security)
    }
}
