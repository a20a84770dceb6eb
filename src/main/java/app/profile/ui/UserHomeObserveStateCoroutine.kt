package app.profile.ui

import com.solvifen.app.feature.profile.userhome.UserHomeActivity

suspend fun UserHomeActivity.observeUserHomeState() {
	// Suspends until the flow completes, so the caller's coroutine is tied up for as long as it
	// collects.
	viewModel.loadState.collect { updateUserStats(it) }
}
