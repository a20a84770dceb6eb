package app.profile.ui

import com.solvifen.app.feature.profile.userhome.UserHomeActivity

suspend fun UserHomeActivity.observeUserHomeEvents() {
		// Suspends while collecting loadStateView; each emitted profile state goes to the state
		// handler's profile form.
		viewModel.loadStateView.collect(UserHomeStateHandler(this, 1))
	}
