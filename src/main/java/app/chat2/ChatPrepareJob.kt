/*
 * Passes a StartupWorker built from 5, null and the fragment's context to
 * SupportTimeouts.TIMEOUT.throttle with false.
 */
package app.chat2

import app.badge.StartupWorker
import app.support.chat.SupportTimeouts

internal class ChatPrepareJob(private val viewModel: ChatListFragment) {
    suspend fun run() {
        SupportTimeouts.TIMEOUT.throttle(
            false,
            StartupWorker(5, null, viewModel.requireContext()),
        )
    }
}
