package app.ui.util

import app.cardgame.core.CardTableModel
import app.voice.seat.SeatCountListener
import app.voice.seat.VoiceSeatViewDeps
import kotlinx.coroutines.launch

/**
 * LeadVisual's companion member of another version, moved here unchanged: `resetLiveFields` copies a card table
 * model clearing reveal and turn deadlines, the action bitmask, steps and the instant-prize settlement banner, fields
 * that this program's `app.cardgame.core.CardTableModel` does not have. Nothing calls it. `registerMicModeListener`
 * builds the seat-count listener of another version over `VoiceSeatViewDeps` (both kept out for good); nothing calls it. Kept out of the build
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

        fun registerMicModeListener(deps: VoiceSeatViewDeps) {
            // The listener is tied to the lifecycle owner and stops receiving results once that
            // owner is destroyed.
            deps.fragmentManager.setFragmentResultListener(
                "voice_mic_mode_request",
                deps.lifecycleOwner,
                SeatCountListener(
                    deps.roomIdProvider,
                    deps.userIdProvider,
                    deps.hostSeatView,
                    deps.scope,
                    deps.setLastSeatCountFromSnapshot,
                    deps.seatsController,
                    deps.hostSeatLabelView,
                    deps.seatLayoutRenderer,
                    deps.currentUserSeatIdProvider,
                    deps.waveEffectController,
                    deps.currentUserSeatIdUpdater,
                    { deps.lifecycleOwner.launch { deps.requestRoomSeats() } },
                    deps.setSpeakingMode,
                    deps.emojiView,
                    deps.micView,
                    deps.chatText,
                    deps.applyMicState,
                    deps.restoreChatForRoomMode,
                    deps.applySeatUiModeForCurrentMode
                )
            )
        }
    }
}
