package app.recharge.agency

import app.events.ConvertEvents
import kotlinx.coroutines.flow.filter

/** Follows [ConvertEvents.state] and forwards matching updates to the fragment. */
internal suspend fun RechargeAgencyWalletFragment.collectConvertState() {
    // States carrying neither a success nor an error are dropped; this suspends until collection
    // is cancelled.
    ConvertEvents.state
        .filter { it.success != null || it.error != null }
        .collect { s ->
            renderConvertEvents(s.success, s.error)
        }
}
