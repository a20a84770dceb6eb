package app.profile.ui

import com.solvifen.app.feature.profile.userhome.UserHomeActivity

suspend fun UserHomeActivity.observeUserHomeEvents() {
		// Suspends while collecting loadStateView; each emitted value is passed to
		// updateUserStats.
		viewModel.loadStateView.collect { updateUserStats(it) }
	}
