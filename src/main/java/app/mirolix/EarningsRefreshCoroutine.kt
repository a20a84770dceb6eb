/*
 * Writes each non-null view model message into the message text view.
 */
package app.mirolix

import com.solvifen.app.feature.host.ui.HostEarningsActivity

internal suspend fun HostEarningsActivity.refreshEarnings() = viewModel.messages.collect {
            if (it != null) binding.tvMessage.text = it
        }
