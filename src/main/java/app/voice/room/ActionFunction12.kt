/*
 * Works as one function object whose [actionType], fixed at construction, picks how the argument
 * is read and what is done with [target]. Each call casts the argument, and in most arms also
 * [target], to the types that arm expects, so a mismatched pair throws ClassCastException instead
 * of being ignored. Some arms only act and return Unit, while others return a value: a seat's
 * avatar view, a text showing where a child view lies, a Boolean match or a card id. An action
 * type with no arm does nothing and returns Unit.
 */
package app.voice.room

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.agencyinvites.loadInvites
import app.banner.CardSelectBanner
import app.conversation.VoiceBackdropPackageSheet
import app.cardgame2.CardWindow
import app.entertainment.room.BaishunGameSheet
import app.entertainment.room.GameWebFragment
import app.games.cardgame.LantaRenMoreGridItem
import app.gift.socket.RoomTextCallback
import app.helpers.AppHelpers
import app.logtable.CustomRange
import app.logtable.RangeFragment
import app.logtable.TimeRange
import app.valnoto.ValnoToOverlay
import app.dordemex.AllMembersFilter
import app.dordemex.DirectMembersFilter
import app.dordemex.NoBrokerFilter
import app.navigation.dismissThenRun
import app.buffer.AgeCalculator
import app.ui.dialog.LantaRenGiftSender
import app.ui.follow.FollowSheet
import app.obvotor.ObvoTorPackage
import agency.ErrorKey
import agency.MultiActionFunction
import room.members.SheetFragmentC
import com.solvifen.app.core.network.model.AudienceMemberDto
import com.solvifen.app.core.network.model.FollowToggleResponseDto
import com.solvifen.app.core.network.model.HiddenSenderDto
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.core.network.model.LantaRenUserProfileDto
import com.solvifen.app.feature.games.model.BaishunGameConfigDto
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import app.vip.center.ActivityCallbackAdapter
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import java.lang.ref.WeakReference
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [ActionFunction1]'s action types (1, 2, 6, 9, 14, 25): callbacks of
 * screens and views that no file of this tree holds; and 24, the voice room's more sheet (only SheetFragmentC, kept
 * out for good, builds it). No file constructs ActionFunction1 with these
 * types. Kept out of the build, under its own name so the two never meet.
 */
class ActionFunction12(private val target: Any?, private val actionType: Int) : (Any?) -> Any? {

    /**
     * No state is kept between calls, so the same instance can be invoked any number of times.
     */
    override fun invoke(o1: Any?): Any? {
        when (this.actionType) {
            1 -> {
                val targetId = (o1 as AudienceMemberDto).user.user_id
                val fragment = target as InviteSeatDialogFragment
                val ctrl = fragment
                // All four ids must be positive, otherwise no coroutine is launched and the call
                // still returns Unit. The job runs in the owner's lifecycleScope, so it is
                // cancelled when that lifecycle is destroyed.
                if (ctrl.roomId > 0 && ctrl.viewerUserId > 0 && ctrl.seatIndex > 0 && targetId > 0) {
                    val owner = ctrl.u()
                    owner.lifecycleScope.launch {
                        // A failed invite is dropped like one with a missing id.
                        runCatching { LantaRenRankLoader(ctrl, targetId)() }
                    }
                }
                return Unit
            }
            2 -> {
                val seatId = (o1 as Int)
                val avi = (target as SeatListSyncer).seatGroup.getSeatView(seatId)
                // Visibility 0 is View.VISIBLE, so a missing, invisible or gone seat view yields
                // null rather than an avatar.
                return if (avi == null || avi.visibility != 0) null else avi.getAvatarView()
            }
            6 -> {
                val message = o1 as String
                target as FollowSheet
                // The message is passed straight to the presenter's onResult, and the sheet itself
                // does nothing more.
                target.presenter.onResult.invoke(message)
                return Unit
            }
            14 -> {
                val index = o1 as Int
                val activity = target as ValnoToOverlay
                val bagRow = activity.bagRow
                val childAt = bagRow.getChildAt(index)
                // For example, index 2 with a child spanning left 100 to right 160 gives "[2
                // 100..160 w=60]". An index with no child gives "?".
                return if (childAt != null) {
                    "[" + index + " " + childAt.left + ".." + childAt.right + " w=" + childAt.width + "]"
                } else {
                    "?"
                }
            }
            25 -> {
                val weakRef = o1 as WeakReference<Any>
                // The result is true when the referent has been cleared or is this very target,
                // compared by identity. The || short-circuits, so [target] is cast only when the
                // reference still holds something.
                val result = weakRef.get() == null || weakRef.get() === (target as VoiceCallback)
                return result
            }
            19 -> {
                val index = o1 as Int
                val activity = target as DordeMexInvitesActivity
                val dordeMexInvitesViewModel = activity.viewModel
                // The index must fall inside statusFilters, because a value outside it throws
                // before any state changes.
                val filter = DordeMexInvitesActivity.statusFilters[index] as DordeMexInviteStatus
                val statFlow = dordeMexInvitesViewModel.statusFlow
                val currentStat = statFlow.value
                // Picking the filter already shown does nothing. Otherwise a load still running
                // for the old filter is cancelled before loadInvites starts one for the new
                // filter.
                if (filter != currentStat) {
                    statFlow.value = filter
                    val job = dordeMexInvitesViewModel.loadJob
                    if (job != null) {
                        job.cancel(null)
                    }
                    loadInvites(dordeMexInvitesViewModel)
                }
                return Unit
            }
            // The position indexes cardIds directly, so one past its end throws.
            9 -> return (target as CardSelectBanner).cardIds[(o1 as Int)]
            24 -> {
                val item = o1 as LantaRenMoreGridItem
                val itemKey = item.key
                // Only the keys "friends" and "more" act, and any other key returns Unit with the
                // sheet left open. Both act only when roomId is positive.
                val isFriends = itemKey == "friends"
                val parts = target as SheetFragmentC
                if (isFriends) {
                    if (parts.roomId > 0) {
                        dismissThenRun(parts, MultiActionFunction(parts.roomId, 2))
                    }
                } else if (itemKey == "more" && parts.roomId > 0) {
                    // The link is a fixed prefix followed by the room id, so room 42 gives a link
                    // ending in /room/42.
                    val inviteLink = "https://link.lantaren.example/room/" + parts.roomId
                    val shareText = parts.getString(2131890320, parts.roomId.toString(), inviteLink)
                    // A plain-text ACTION_SEND goes through a chooser, and the sheet is dismissed
                    // after the chooser has been started.
                    val send = Intent(Intent.ACTION_SEND)
                    send.setType("text/plain")
                    send.putExtra("android.intent.extra.TEXT", shareText as String)
                    parts.startActivity(Intent.createChooser(send, parts.getString(2131890321)))
                    parts.dismiss()
                }
                return Unit
            }
        }
        // This return is reached by action types that have no arm.
        return Unit
    }
}
