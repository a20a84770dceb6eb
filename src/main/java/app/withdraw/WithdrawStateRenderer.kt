/*
 * Renders WithdrawState onto ChatFragment's agency list by switching the progress and status views
 * and replacing the peer adapter's items. States are dropped without rendering unless the view
 * model is in Agency mode and the flipper shows child 1.
 */
package app.withdraw

import android.view.View

/**
 * 根据状态渲染 UI。
 */
class WithdrawStateRenderer(private val ui: ChatFragment) : (WithdrawState) -> Unit {
    override fun invoke(state: WithdrawState) {
        if (ui.viewModel.mode != UserType.Agency) {
            return
        }
        if (ui.binding!!.flipper.displayedChild != 1) {
            return
        }

        val peerAdapter = ui.peerAdapter
        when (state) {
            is WithdrawState.AnalyticsLog -> {
                ui.binding!!.progress.visibility = View.GONE
                ui.binding!!.statusText.visibility = View.GONE
                peerAdapter.replaceItems(emptyList())
            }

            is WithdrawState.HeaderRow -> {
                ui.binding!!.progress.visibility = View.VISIBLE
                ui.binding!!.statusText.visibility = View.GONE
            }

            is ItemsLoaded -> {
                ui.binding!!.progress.visibility = View.GONE
                // An empty result shows an empty-state message in place of the list. A non-empty
                // one hides the status text.
                if (state.items.isEmpty()) {
                    ui.binding!!.statusText.visibility = View.VISIBLE
                    ui.binding!!.statusText.setText(2131890414)
                } else {
                    ui.binding!!.statusText.visibility = View.GONE
                }
                @Suppress("UNCHECKED_CAST")
                peerAdapter.replaceItems(state.items as List<app.recharge.agency.AgencyItem>)
            }

            is WithdrawState.Error -> {
                // An error shows its message and clears any previously shown items.
                ui.binding!!.progress.visibility = View.GONE
                ui.binding!!.statusText.visibility = View.VISIBLE
                ui.binding!!.statusText.text = state.message
                peerAdapter.replaceItems(emptyList())
            }
        }
    }
}
