package app.ui.util

import app.cardgame.core.CardTableModel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.agency.AgencyRepository
import app.delegate.DelegatingAdapter
import app.render.ErrorFormatter
import app.voice.seat.SeatCountListener
import app.voice.seat.VoiceSeatViewDeps
import com.solvifen.app.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * LeadVisual's companion members of another version: `resetLiveFields` copies a card table
 * model clearing reveal and turn deadlines, the action bitmask, steps and the instant-prize settlement banner, fields
 * that this program's `app.cardgame.core.CardTableModel` does not have. `registerMicModeListener` builds the seat-count
 * listener of another version over `VoiceSeatViewDeps` (both kept out for good); `updateEmptyState`, a search list's empty
 * view over a merged holder and adapter of another version. Nothing calls them. Kept out of the build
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

        fun updateEmptyState(resultsRef: Ref.ObjectRef<*>, emptyHolder: AgencyRepository, adapter: DelegatingAdapter) {
            @Suppress("UNCHECKED_CAST")
            val results = resultsRef.element as List<Any>
            val editText = emptyHolder.primary as EditText
            val filtered = ErrorFormatter.filterByQuery(editText.text?.toString() ?: "", results)
            adapter.submitList(filtered)
            val emptyView = emptyHolder.extra as TextView
            @Suppress("UNCHECKED_CAST")
            val resultsForEmpty = resultsRef.element as List<Any>
            // The empty view appears whenever the filtered list is empty. Its text tells "nothing
            // loaded" apart from "nothing matches the query".
            emptyView.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
            emptyView.setText(if (resultsForEmpty.isEmpty()) R.string.chat_search_empty_hint else R.string.chat_search_no_results)
        }
    }
}
