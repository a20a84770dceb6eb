/*
 * Passes one callback argument to a screen, view model or controller chosen by an integer mode.
 * The constructor stores a target and a mode, and each call casts both the target and the argument
 * to the types that branch expects, so a mismatched pair throws a ClassCastException. Modes 4 and
 * 5 return a seat row or an empty list, and every other branch returns Unit. Several branches
 * change state on the target (a busy flag, an item list, input text, a seen-id set, a cached
 * padding) before starting a coroutine on the target's own scope, so the launched work sees those
 * changes.
 */
package app.vip.center

import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.agency.search.TextSearchViewModel
import app.bridge.ScoreLabels
import app.broker.agency.BrokerMembersViewModel
import app.cardgame.core.SnapshotLoader
import app.cardgame.core.SnapshotLoaderContinuation
import app.mirolix.AgencyCardBinder
import app.mirolix.AgencyLookupViewModel
import app.mirolix.MiroLixViewModel
import app.mirolix.AgencyRankStore
import app.live.room.LetBackInKickedUser
import app.live.room.RoomLogFragment
import app.dordemex.DordeMexMembersViewModel
import app.dordemex.brokers.Found
import app.dordemex.brokers.CandidateResolver
import app.dordemex.brokers.DordeMexBrokersViewModel
import app.dordemex.brokers.SearchingState
import app.dordemex.brokers.SearchingStateIdle
import app.session2.UserSession2 as SessionStore
import app.ui.binding.ButtonRowBinding
import app.ui.sheet.showSheet
import app.voice.room.BlockedUserFilterCoroutine
import app.voice.room.FollowUserHost
import app.voice.room.SeatRequestsDialogFragment
import app.voice.room.UserProfileSheet
import app.voice.room.VoiceSeatGroup
import app.voice.room2.ArenaStageController
import app.voice.seat.SeatNone
import app.voice.seat.SeatRequestItem
import app.voice.seat.SeatStatusHidden
import app.voice.seat.SeatStatusJoined
import app.lanrerel.LanreRelReduction
import app.lantaren.board.RoomBoardFragment
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.KickedUserSummaryDto
import com.solvifen.app.core.network.model.LantaRenBoardItemDto
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import cybeza.RoomIdentityCallback
import cybeza.RoomIdentityDialog
import cybeza.RoomProfileRemoveAdminSheet

/**
 * The roles of another version that shared [ActivityCallbackAdapter]'s invoke modes (2, 3, 4, 5, 8, 9, 10, 12, 17, 18):
 * callbacks of screens and models that no file of this tree holds (the seat request sheet, the
 * voice seat group, snapshot loaders, the room identity sheets …). No file
 * constructs ActivityCallbackAdapter with these modes (nor with 0, 15, 21-24: the VIP center's privilege
 * dialog, the arena stage update and the host center's search, agency pick and inset callbacks). Kept out of the build, under its own name so
 * the two never meet.
 */
class ActivityCallbackAdapter2(
    private val nativeRef: Any?,
    private val invokeMode: Int,
) : (Any?) -> Any? {
    /**
     * The mode is fixed at construction, so an instance always takes the same branch; an unknown
     * mode falls to else and does nothing.
     */
    override fun invoke(arg: Any?): Any? = when (invokeMode) {
        2 -> {
            val item = arg as SeatRequestItem
            val dialog = nativeRef as SeatRequestsDialogFragment
            // The busy flag stops a second tap from starting another request, and only rows still
            // in the SeatNone state are handled. This branch sets the flag but never clears it.
            if (!dialog.busy && item.state == SeatNone) {
                dialog.busy = true
                val userId = item.profile.user_id
                // Every row with the same user id is replaced, not only the tapped one, so
                // duplicate rows for one user change together. refreshUi runs after the list is
                // reassigned, so the view reads the new states.
                dialog.items = dialog.items.map {
                    if (it.profile.user_id == userId) {
                        it.copy(state = SeatStatusHidden)
                    } else {
                        it
                    }
                }
                dialog.refreshUi()
                // The coroutine runs on the view lifecycle scope, so it is cancelled when the
                // dialog's view is destroyed.
                dialog.viewLifecycleOwner.lifecycleScope.launch(block = FollowUserHost(dialog, null, item))
            }
            Unit
        }
        3 -> {
            val item = arg as SeatRequestItem
            val dialog = nativeRef as SeatRequestsDialogFragment
            // Same guard and flow as mode 2, but the row is marked as joined and a different
            // coroutine runs.
            if (!dialog.busy && item.state == SeatNone) {
                dialog.busy = true
                val userId = item.profile.user_id
                dialog.items = dialog.items.map {
                    if (it.profile.user_id == userId) {
                        it.copy(state = SeatStatusJoined)
                    } else {
                        it
                    }
                }
                dialog.refreshUi()
                dialog.viewLifecycleOwner.lifecycleScope.launch(block = BlockedUserFilterCoroutine(dialog, null, item))
            }
            Unit
        }
        4 -> {
            val seatNo = (arg as Number).toInt()
            val adapter = nativeRef as VoiceSeatGroup
            // With three rows, seatNo 0 to 2 returns that row, while -1 or 3 returns an empty list
            // instead of throwing.
            if (seatNo >= 0 && seatNo < adapter.seatRows.size) {
                adapter.seatRows[seatNo]
            } else {
                emptyList<Any?>()
            }
        }
        5 -> {
            val seatNo = (arg as Number).toInt()
            val adapter = nativeRef as VoiceSeatGroup
            // Same bounds check and result as mode 4.
            if (seatNo >= 0 && seatNo < adapter.seatRows.size) {
                adapter.seatRows[seatNo]
            } else {
                emptyList<Any?>()
            }
        }
        8 -> {
            // The function's parameter types are not checked at runtime, so a lambda of the wrong
            // type fails only when it is called.
            val block = arg as Function1<Any?, Unit>
            val loader = nativeRef as SnapshotLoader
            // The continuation gets the block and the loader and runs on the loader's own scope.
            loader.scope.launch(block = SnapshotLoaderContinuation(block, loader, null))
            Unit
        }
        9 -> {
            val block = arg as Function1<Any?, Unit>
            val loader = nativeRef as SnapshotLoader
            // Same launch as mode 8.
            loader.scope.launch(block = SnapshotLoaderContinuation(block, loader, null))
            Unit
        }
        10 -> {
            // The input is trimmed first, so " ab " and "ab" count as the same query and added
            // spaces start no new search.
            val raw = (arg as String).trim()
            val viewModel = nativeRef as DordeMexBrokersViewModel
            // Unchanged text skips everything, so a lookup already running for that query is not
            // cancelled.
            if (raw != viewModel.inputText) {
                viewModel.inputText = raw
                // The earlier lookup is cancelled before the state changes, so it is stopped
                // before a new one starts.
                viewModel.lookupJob?.cancel(null)
                // Empty input returns the state to idle. Candidates are cleared only if the
                // previous state was Found; otherwise they are kept.
                if (raw.length == 0) {
                    viewModel.uiState.update { state ->
                        state.copy(
                            searchingState = SearchingStateIdle,
                            candidates = if (state.searchingState is Found) null else state.candidates
                        )
                    }
                } else {
                    // A non-empty query shows the searching state with no candidates. It then
                    // starts the resolver in viewModelScope and stores the job so the next change
                    // can cancel it.
                    viewModel.uiState.update { state ->
                        state.copy(searchingState = SearchingState, candidates = null)
                    }
                    viewModel.lookupJob = viewModel.viewModelScope.launch { CandidateResolver(viewModel, raw).resolve() }
                }
            }
            Unit
        }
        12 -> {
            val text = arg as String
            (nativeRef as TextSearchViewModel).onSearchTextChanged(text)
            Unit
        }
        17 -> {
            val callback = arg as RoomIdentityCallback
            val dialog = nativeRef as RoomIdentityDialog
            // Only the owner gets the remove-admin sheet; for anyone else this callback does
            // nothing.
            if (dialog.isOwner) {
                val manager = dialog.childFragmentManager
                val user = callback.user
                // The sheet is skipped after state is saved, because a fragment transaction is not
                // allowed then. It is also skipped when a sheet with this tag is already present,
                // so repeated taps open only one sheet.
                if (!manager.isStateSaved && manager.findFragmentByTag("RoomProfileRemoveAdminSheet") == null) {
                    RoomProfileRemoveAdminSheet().apply {
                        // The sheet gets the user id, nick name and head image as arguments under
                        // these keys.
                        arguments = bundleOf(
                            Pair("user_id", user.user_id),
                            Pair("name", user.nick_name),
                            Pair("avatar", user.head_image)
                        )
                    }.showSheet(manager, "RoomProfileRemoveAdminSheet")
                }
            }
            Unit
        }
        18 -> {
            val record = arg as KickedUserSummaryDto
            val fragment = nativeRef as RoomLogFragment
            val userId = record.kicked_user.user_id
            // add returns false for an id already in seenIds, so each kicked user is let back in
            // at most once per fragment instance, even if the callback repeats.
            if (fragment.seenIds.add(userId)) {
                fragment.viewLifecycleOwner.lifecycleScope.launch(block = LetBackInKickedUser(fragment, userId, null))
            }
            Unit
        }

        0 -> {
            val dialog = arg as InputFragment
            val host = nativeRef as VipCenterActivity
            // A new button row is inflated from the activity on every call, with no parent view.
            val binding = ButtonRowBinding.inflate(LayoutInflater.from(host))
            binding.title.setText(2131889727)
            binding.message.text = host.getString(
                2131889726,
                dialog.vipName ?: dialog.user.name.replace(" ", "")
            )
            // Only the positive button stays visible and the divider is hidden, so the dialog
            // shows a single action.
            binding.negative.isVisible = false
            binding.buttonDivider.isVisible = false
            binding.positive.setText(2131889758)
            val privilegeDialog = host.createPrivilegeDialog(binding.root)
            // The listener gets the dialog created just above, together with mode 3.
            binding.positive.setOnClickListener(VipPrivilegeClickListener(privilegeDialog, 3))
            privilegeDialog.show()
            Unit
        }
        15 -> {
            (nativeRef as ArenaStageController).applyUpdate(arg as LanreRelReduction)
            Unit
        }
        // Modes 21 and 22 forward to the view model's repository, not to the view model itself.
        21 -> {
            (nativeRef as MiroLixViewModel).repository.onQueryChanged(arg as String)
            Unit
        }
        22 -> {
            (nativeRef as MiroLixViewModel).repository.selectAgency(arg as MiroLixAgencyDto)
            Unit
        }
        // Any Number is accepted, and a fractional value is truncated to Int.
        23 -> {
            (nativeRef as MiroLixActivity).showOffset((arg as Number).toInt())
            Unit
        }
        24 -> {
            val top = (arg as Number).toInt()
            val activity = nativeRef as MiroLixActivity
            val refreshContent = activity.binding.refreshContent
            // The first seen top padding is the base; the inset is added on top of it.
            val baseTop = activity.baseTopPadding
                ?: refreshContent.paddingTop.also { activity.baseTopPadding = it }
            // A negative inset is clamped to zero. With a base of 16, a top of 24 gives 40, and a
            // top of -5 gives 16.
            val resolvedTop = baseTop + maxOf(top, 0)
            // Padding is set only when it differs, so the same inset arriving again causes no
            // setPadding call.
            if (refreshContent.paddingTop != resolvedTop) {
                refreshContent.setPadding(
                    refreshContent.paddingLeft,
                    resolvedTop,
                    refreshContent.paddingRight,
                    refreshContent.paddingBottom
                )
            }
            Unit
        }

        else -> Unit
    }
}
