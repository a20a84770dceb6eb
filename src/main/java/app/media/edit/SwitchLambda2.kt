/*
 * A single function object whose invoke branches on caseIndex. Each case casts receiver, captured
 * and the argument to the types it expects, then runs one callback: turning picked URIs into
 * PickedMedia, opening a room, dispatching an event, rewriting or merging chat messages, failing
 * an evidence item, handling a withdraw account result, padding an empty view, buying a frame,
 * rendering room state or finding a seat's centre. The three fields are fixed at construction and
 * shared by every case, so a caseIndex that doesn't match the receiver's type fails at the first
 * cast. Some cases return a value (a ChatThread, a PointF or null), the rest Unit.
 */
package app.media.edit

import android.content.Intent
import android.database.SQLException
import android.graphics.PointF
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.bootstrap.C2cMessageDao
import app.bootstrap.ChatCleaner
import app.bootstrap.ChatSyncer
import app.bootstrap.C2COutboxEntity
import app.bootstrap.VoiceChatUtils
import app.callbacks2.LambdaDispatcher
import app.chat2.HomeRoomsFragment
import app.chat2.ListPageViewHolder
import app.chat2.PageState
import app.chat2.RoomsPageState
import app.chat2.PageViewHolder
import app.dispatch3.VoiceBubbleManager
import app.events.EventHub
import app.util4.ImageLoader
import app.launcher.PermissionRequest
import app.payload.EventPayload
import app.prize.PrizeSize
import app.rewards.RewardPrizeAdapters
import app.bridge.RoomActionCallback
import app.search.SearchUserModel
import app.session2.UserSession2
import app.shop.BuyFrameTask
import app.shop.FeedFragment
import app.store.model.StoreFrameModel
import app.support.chat.ChatMessage
import app.support.chat.ChatThread
import app.support.chat.ChatThreadOps
import app.util3.AppUtils
import app.voice.room.ConnectionState
import app.voice.room.RoomEventListener
import app.voice.room.VoiceSeatGroup
import app.cybeza.LantaRenDeps3
import app.cybeza.LantaRenStateBinder
import app.withdraw.ChatFragment
import app.withdraw.FeePreview
import app.withdraw.SavedWithdrawAccount
import app.withdraw.WithdrawFlowSheet
import app.withdraw.WithdrawStateListener
import app.withdraw.WithdrawStep
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import com.solvifen.app.R
import com.solvifen.app.core.image.ZoomableImageView
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity

/**
 * The roles of another version that shared [SwitchLambda]'s cases (10, 13, 25, 26, and 1, 19, 12, 24, and 0 with its `ChipRow` constructor, 6 and the default):
 * callbacks of screens and stores that no file of this tree holds. No file constructs SwitchLambda with these
 * cases (12 and 24 only the kept-out CompositeAdapter2 and ActionDispatcher22). Case 6 renders the room state through
 * LantaRenDeps3, kept out for good; no file constructs SwitchLambda with it.
 * Kept out of the build, under its own name so the two never meet.
 */
class SwitchLambda2(
    val receiver: Any,
    val caseIndex: Int,
    val captured: Any,
) : (Any?) -> Any? {
    /**
     * Fixes caseIndex to 0, so the ChipRow becomes the receiver and the dispatcher the captured
     * value.
     */
    constructor(owner: ChipRow, lambdaDispatcher: LambdaDispatcher, permissionRequest: PermissionRequest) : this(owner, 0, lambdaDispatcher)
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> run {
            val uris = p1 as List<Uri>
            val cr = (receiver as ChipRow).requireContext().contentResolver
            val out = ArrayList<PickedMedia>(uris.size)
            for (uri in uris) {
                // Persisting read access keeps each URI readable after the picker's grant ends;
                // runCatching lets the loop go on when a URI offers no persistable grant.
                runCatching { cr.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
                val type = cr.getType(uri)
                // Only a MIME type starting with "video/" marks a video: "video/mp4" gives true,
                // while "image/png" or an unknown (null) type gives false.
                out.add(PickedMedia(isVideo = type?.startsWith("video/") == true, uri = uri))
            }
            (captured as LambdaDispatcher).invoke(out)
            Unit
        }

        10 -> run {
            val dto = p1 as LantaRenDto
            val ctx = (receiver as HomeRoomsFragment).requireContext()
            val uid = UserSession2.getUserId(ctx)
            // Without a signed-in user only the login toast shows and no room is opened.
            if (uid == null) {
                Toast.makeText(ctx, R.string.error_login_required, Toast.LENGTH_SHORT).show()
            } else {
                val now = SystemClock.elapsedRealtime()
                // The || short-circuits, so tryRestoreLive runs only when launchRoomDefault
                // returns false.
                val launched = VoiceBubbleManager.launchRoomDefault(
                    context = ctx, roomId = dto.room_id, fallbackId = null, timestamp = now,
                ) || VoiceBubbleManager.tryRestoreLive(
                    roomId = dto.room_id, context = ctx, fallbackId = null,
                )
                if (!launched) {
                    // The room's owner, or anyone entering a room without a password, opens it
                    // directly; any other case is handed to the captured callback with the room,
                    // the user id and the same timestamp.
                    if (dto.user_id == uid || !dto.has_password) {
                        VoiceBubbleManager.openRoom(ctx, dto.room_id, now, 0)
                    } else {
                        val ds = captured as RoomActionCallback
                        ds.invoke(dto, uid, now)
                    }
                }
            }
            Unit
        }
        13 -> run {
            val payload = p1 as EventPayload
            val hub = receiver as EventHub
            val event = captured as String
            // The payload is dispatched under EventHub.key before the hub dispatches it, so that
            // order holds for every event.
            payload.dispatch(EventHub.key, event)
            hub.dispatch(payload, event)
            null
        }
        25 -> run {
            val threadParam = (p1 as ChatThread)
            val oldId = receiver as String
            val newId = captured as String
            // Returns a new thread in which only messages whose clientMsgId equals oldId get
            // serverMsgId set to newId; with no match the copy equals the input.
            threadParam.copy(
                messages = threadParam.messages.map {
                    if (it.clientMsgId == oldId) it.copy(serverMsgId = newId) else it
                },
            )
        }
        26 -> run {
            val chatThread = (p1 as ChatThread)
            val fallback = receiver as String
            val m = captured as ChatMessage
            // A message without a clientMsgId takes the fallback id before the merge, so the
            // merged message always carries a client id.
            ChatThreadOps.mergeMessages(
                chatThread,
                listOf(m.copy(clientMsgId = m.clientMsgId ?: fallback)),
            )
        }
        1 -> run {
            val reason = (p1 as Int)
            (receiver as ReportEvidenceViewModel).updateItem(captured as Uri) {
                it.copy(status = ReportStatus.FAILED, error = reason)
            }
            Unit
        }
        19 -> run {
            val raw = p1 as Result<*>?
            val cont = receiver as (Result<Any?>) -> Any
            // A null result counts as cancellation: the continuation receives a failure carrying a
            // CancellationException.
            if (raw == null) {
                cont.invoke(Result.failure<Any?>(CancellationException()))
            } else {
                val value = raw.getOrNull()
                val hasError = raw.isFailure
                if (!hasError) {
                    val account = value as SavedWithdrawAccount
                    val sheet = captured as WithdrawFlowSheet
                    val cooldownEnd = ImageLoader.parseUsableAfter(account.usableAfter)
                    // An account past its cooldown becomes the selected one; the amount step is
                    // refreshed only while the sheet's binding exists.
                    if (!ImageLoader.isCoolingDown(cooldownEnd)) {
                        sheet.selectedAccountId = account.id
                        if (sheet.binding != null) {
                            sheet.updateAmountStep()
                        }
                    } else if (sheet.isAdded) {
                        // The configured cooldown hours, or 24 when none is set or it is not
                        // positive; for example 0 gives 24.
                        val maxCooldown = sheet.viewModel.securityFlow.value
                            ?.accountCooldownHours?.takeIf { it > 0 } ?: 24
                        val msg = sheet.getFormattedString(
                            arrayOf(
                                String.format(Locale.US, "%d", maxCooldown),
                                ImageLoader.formatRemaining(sheet.requireContext(), cooldownEnd),
                            ),
                            R.string.account_cooldown_msg,
                        )
                        val builder = androidx.appcompat.app.AlertDialog.Builder(sheet.requireContext())
                        builder.setTitle(R.string.account_cooldown_title)
                        builder.setMessage(msg)
                        builder.setPositiveButton(R.string.btn_ok, null).show()
                    }
                }
                // A failure is passed on as it is; a success is reduced to Unit.
                cont.invoke(raw.map { Unit })
            }
            Unit
        }

        12 -> run {
            val top = (p1 as Int)
            val holder = captured as ListPageViewHolder
            val view = holder.emptyView
            val paging = (receiver as HomeRoomsFragment).pagingState
            // The empty view's padding top is saved in basePaddingTop on first use, so each later
            // inset is added to that base and never to an already padded value. A negative inset
            // counts as 0, so base 16 with top 40 gives 56, and base 16 with top -1 gives 16.
            applyInsetPadTop(
                root = view,
                basePadTopPx = paging.basePaddingTop ?: view.paddingTop.also { paging.basePaddingTop = it },
                inset = if (top >= 0) top else 0,
            )
            Unit
        }

        24 -> run {
            val user = p1 as SearchUserModel
            val shop = (receiver as FeedFragment).viewModel
            val frameId = (captured as StoreFrameModel).id
            val uidInput = user.userId
            // A purchase starts only when none is pending and the frame id is positive.
            if (!shop.purchasePending && frameId > 0) {
                shop.viewModelScope.launch(block = BuyFrameTask(shop, frameId, false, uidInput))
            }
            Unit
        }

        // 6: the room state's render, nothing builds it (LantaRenDeps3 is kept out for good).
        6 -> run {
            val state = (p1 as LantaRenStateDto)
            (receiver as LantaRenStateBinder).invoke(state)
            // The Lazy is resolved only here, after the binder has seen the state, and the deps
            // then render both parts from that same state.
            val d = (captured as Lazy<*>).value as LantaRenDeps3
            d.renderValnoToState(state)
            d.renderFamilyChip(state)
            Unit
        }

        // SwitchLambda's default (a seat's centre in the host frame); no file constructs it.
        else -> run {
            val seatIndex = (p1 as Int)
            val node = (receiver as VoiceSeatGroup).getSeatView(seatIndex)
            // No centre for a missing seat or one not yet laid out (zero width or height); null is
            // returned.
            if (node == null || node.width <= 0 || node.height <= 0) null
            else {
                val nodeLoc = IntArray(2)
                val hostLoc = IntArray(2)
                node.getLocationOnScreen(nodeLoc)
                (captured as FrameLayout).getLocationOnScreen(hostLoc)
                // Subtracting the host's screen position gives the seat's centre in host
                // coordinates: a seat at (300, 500) sized 80x80 in a host at (0, 200) yields (340,
                // 340).
                PointF(
                    (nodeLoc[0] - hostLoc[0]) + node.width / 2f,
                    (nodeLoc[1] - hostLoc[1]) + node.height / 2f,
                )
            }
        }
    }
}
