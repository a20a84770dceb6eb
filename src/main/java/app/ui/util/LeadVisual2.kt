package app.ui.util

import app.cardgame.core.CardTableModel

/**
 * LeadVisual's companion member of another version, moved here unchanged: `resetLiveFields` copies a card table
 * model clearing reveal and turn deadlines, the action bitmask, steps and the instant-prize settlement banner, fields
 * that this program's `app.cardgame.core.CardTableModel` does not have. Nothing calls it. Kept out of the build
 * (build/excluded-sources.txt), under its own name so the two never meet.
 */
abstract class LeadVisual2 {
    companion object {
        /**
         * Only deadlines, actions, steps and instant-prize banner fields are reset. Every other
         * field is copied unchanged.
         */
        fun resetLiveFields(state: CardTableModel): CardTableModel =
            state.copy(
                revealDeadlineEpochMillis = 0L,
                turnDeadlineEpochMillis = 0L,
                actionBitmask = 0,
                steps = emptyList(),
                showInstantPrizeSettlementBanner = false,
                instantPrizeWinnerName = null,
                instantPrizeBalanceFuds = null,
                instantPrizeEffectId = null,
                instantPrizeSettlementRefundFuds = null
            )
    }
}
