package com.solvifen.app.feature.ticket_exchange

import android.widget.Toast
import com.solvifen.app.R
import ticket.exchange.FendeViaEvent

/**
 * Shows each screen state: the rules in the grid with the view model's selection, then the confirm
 * button; once a load is over the tickets count as loaded and a pull refresh that was waiting ends.
 */
internal suspend fun loadRules(activity: FendeViaActivity) {
    activity.viewModel.readOnlyState.collect { state ->
        activity.adapter.submit(state.rules, state.selectedRuleId)
        if (!state.loading) {
            activity.ticketsLoaded = true
            if (activity.pendingRefresh) {
                activity.pendingRefresh = false
                activity.gridPagination?.finishRefresh()
            }
        }
        activity.updateConfirmButton()
    }
}

/** Shows the view model's one-off events: its messages, and a finished exchange. */
internal suspend fun observeEvents(activity: FendeViaActivity) {
    activity.viewModel.events.collect { event ->
        when (event) {
            is FendeViaEvent.Toast -> Toast.makeText(activity, event.message, Toast.LENGTH_SHORT).show()
            is FendeViaEvent.Exchanged ->
                Toast.makeText(activity, activity.getString(R.string.exchange_success), Toast.LENGTH_SHORT).show()
        }
    }
}
