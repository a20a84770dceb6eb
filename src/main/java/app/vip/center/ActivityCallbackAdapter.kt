/*
 * Routes a one-argument callback to a screen, view model or binder, with the branch fixed by
 * invokeMode when the adapter is built. Each branch casts nativeRef and arg to the types it
 * expects, so a mismatched pair throws ClassCastException when the callback runs. Some branches
 * build and return a value: a display name, a CSV-escaped field or a localized error message. The
 * others perform a side effect, such as updating a search query, changing rank filters or opening
 * a profile, and return Unit.
 */
package app.vip.center

import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.bridge.ScoreLabels
import app.broker.agency.BrokerMembersViewModel
import app.conversation.BuyItem
import app.conversation.KeyedItem
import app.conversation.PendingBackgroundRow
import app.conversation.PurchaseItem
import app.conversation.UploadItem
import app.mirolix.AgencyCardBinder
import app.mirolix.AgencyLookupViewModel
import app.mirolix.AgencyRankStore
import app.live.room.RoomLogFragment
import app.dordemex.DordeMexMembersViewModel
import app.dordemex.brokers.Found
import app.dordemex.brokers.CandidateResolver
import app.dordemex.brokers.DordeMexBrokersViewModel
import app.dordemex.brokers.SearchingState
import app.session2.UserSession2 as SessionStore
import app.voice.seat.SeatRequestItem
import app.lantaren.board.RoomBoardFragment
import app.voice.room.LantaRenEntry
import avatar.upload.ClaimRequest
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.KickedUserSummaryDto
import com.solvifen.app.core.network.model.LantaRenBoardItemDto
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ActivityCallbackAdapter(
    private val nativeRef: Any?,
    private val invokeMode: Int,
) : (Any?) -> Any? {
    /**
     * Both fields are set once, so an instance always runs the same branch and only arg changes
     * between calls; any mode without its own branch falls into the final else.
     */
    override fun invoke(arg: Any?): Any? = when (invokeMode) {
        1 -> {
            (nativeRef as ScoreLabels).suitName(arg as String)
        }
        6 -> {
            val value = arg as String
            nativeRef as DordeMexArchiveDetailActivity
            // A CSV field holding a separator, quote or line break gets quoted, with inner quotes doubled.
            var needsQuotes = false
            var index = 0
            while (index < value.length) {
                val ch = value[index]
                if (ch == ',' || ch == '"' || ch == '\n' || ch == '\r') {
                    needsQuotes = true
                    break
                }
                index++
            }
            // The scan stops at the first special character because one is enough, so a"b comes
            // out as "a""b" wrapped in quotes and abc is returned unchanged.
            if (needsQuotes) "\"${value.replace("\"", "\"\"")}\"" else value
        }
        7 -> {
            val query = (arg as String).trim()
            val viewModel = nativeRef as BrokerMembersViewModel
            // The trimmed text replaces only the text field, and copy keeps every other part of
            // the current query as it was.
            viewModel.updateQuery(viewModel.query.value.copy(text = query))
            Unit
        }
        13 -> {
            val query = (arg as String).trim()
            val viewModel = nativeRef as DordeMexMembersViewModel
            // Works like mode 7 but reads queryState from the members view model.
            viewModel.updateQuery(viewModel.queryState.value.copy(text = query))
            Unit
        }
        14 -> {
            val item = arg as KeyedItem
            val activity = nativeRef as LantaRenBackgroundActivity
            when (item) {
                is PurchaseItem -> if (!activity.applying) {
                    // Taps on purchased items are ignored while applying is set; otherwise the
                    // item's key becomes the choice for the current section and the UI is redrawn.
                    activity.selectedKeys[activity.section] = item.key
                    activity.refreshUi()
                }
                is UploadItem -> {
                    // A claim is launched only when the room, viewer and purchase ids are all
                    // positive, and otherwise the tap does nothing.
                    if (activity.roomId > 0 && activity.viewerUserId > 0 && item.purchaseId > 0) {
                        activity.claimLauncher.launch(ClaimRequest(activity.roomId, activity.viewerUserId, item.kind, item.purchaseId))
                    }
                }
                is BuyItem -> activity.openPackageSheet()
                is PendingBackgroundRow -> Toast.makeText(activity, 2131886760, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
            Unit
        }
        16 -> {
            val item = arg as LantaRenBoardItemDto
            val fragment = nativeRef as RoomBoardFragment
            val context = fragment.context
            if (context != null) {
                // Mysterious users and rows without a positive user id get a toast instead of a
                // profile sheet; with a null context or no current user id, nothing happens.
                if (item.is_mysterious_in_room || item.user_id <= 0) {
                    Toast.makeText(context, fragment.getString(2131890178), Toast.LENGTH_SHORT).show()
                } else {
                    SessionStore.currentUserId(context)?.let { viewerId ->
                        LantaRenEntry.showUserProfileSheet(
                            fragment.childFragmentManager,
                            fragment.roomId,
                            item.user_id,
                            viewerId,
                            preferredAvatarUrl = item.head_image,
                            isMysteriousInRoom = false
                        )
                    }
                }
            }
            Unit
        }
        19 -> {
            val system = arg as String
            val viewModel = nativeRef as AgencyRankStore
            val current = viewModel.state.value
            // Choosing the system already shown does nothing, and a change keeps the current
            // period.
            if (current.system != system) {
                viewModel.selectRank(system, current.period)
            }
            Unit
        }
        20 -> {
            val period = arg as String
            val viewModel = nativeRef as AgencyRankStore
            val current = viewModel.state.value
            // Choosing the period already shown does nothing, and a change keeps the current
            // system.
            if (current.period != period) {
                viewModel.selectRank(current.system, period)
            }
            Unit
        }
        // The id may arrive as any Number, and toInt truncates, so 12.9 opens profile 12.
        25 -> {
            (nativeRef as MiroLixActivity).openProfile((arg as Number).toInt())
            Unit
        }
        26 -> {
            val holder = nativeRef as AgencyCardBinder
            // Each known error code maps to its own message and any other code to a fallback
            // message; the localized string is returned.
            holder.context.getString(
                when (arg as String) {
                    "region_mismatch" -> 2131887292
                    "already_in_agency" -> 2131887286
                    "already_pending" -> 2131887287
                    "agency_not_found" -> 2131887291
                    "agency_not_active" -> 2131887290
                    "search_failed" -> 2131887294
                    else -> 2131887288
                }
            )
        }
        27 -> {
            (nativeRef as AgencyLookupViewModel).onQueryChanged(arg as String)
            Unit
        }
        28 -> {
            (nativeRef as AgencyLookupViewModel).selectAgency(arg as MiroLixAgencyDto)
            Unit
        }
        else -> {
            // Compared with mode 26, this mapping adds transfer-specific codes and has its own
            // fallback message.
            val activity = nativeRef as MiroLixTransferActivity
            activity.getString(
                when (arg as String) {
                    "region_mismatch" -> 2131887292
                    "agency_not_found" -> 2131887291
                    "agency_not_active" -> 2131887290
                    "next_period_not_found" -> 2131887289
                    "search_failed" -> 2131887294
                    "invalid_transfer_request" -> 2131887293
                    "user_is_owner_cannot_join" -> 2131887368
                    else -> 2131887295
                }
            )
        }
    }
}
