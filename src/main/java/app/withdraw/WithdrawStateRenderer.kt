package app.withdraw

import android.view.View

/**
 * 根据状态渲染 UI。
 */
class WithdrawStateRenderer(private val ui: ChatFragment) : (WithdrawState) -> Unit {
    /**
     * States are ignored unless the mode is Agency and the flipper shows child 1; a skipped state
     * is not queued for later.
     */
    override fun invoke(state: WithdrawState) {
        if (ui.viewModel.mode != UserType.Agency) {
            return
        }
        if (ui.binding.viewFlipper.displayedChild != 1) {
            return
        }

        val peerAdapter = ui.peerAdapter
        when (state) {
            // AnalyticsLog hides both indicators and empties the list.
            is WithdrawState.AnalyticsLog -> {
                ui.binding.progressBar.visibility = View.GONE
                ui.binding.statusText.visibility = View.GONE
                peerAdapter.replaceItems(emptyList())
            }

            is WithdrawState.HeaderRow -> {
                ui.binding.progressBar.visibility = View.VISIBLE
                ui.binding.statusText.visibility = View.GONE
            }

            is ItemsLoaded -> {
                ui.binding.progressBar.visibility = View.GONE
                // An empty result shows the status text, so the list area is never left blank with
                // no message.
                if (state.items.isEmpty()) {
                    ui.binding.statusText.visibility = View.VISIBLE
                    ui.binding.statusText.setText(2131890414)
                } else {
                    ui.binding.statusText.visibility = View.GONE
                }
                peerAdapter.replaceItems(state.items)
            }

            is WithdrawState.Error -> {
                ui.binding.progressBar.visibility = View.GONE
                ui.binding.statusText.visibility = View.VISIBLE
                ui.binding.statusText.text = state.message
                // The list is cleared so old rows do not stay visible under the error message.
                peerAdapter.replaceItems(emptyList())
            }
        }
    }
}
