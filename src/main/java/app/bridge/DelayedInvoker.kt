/*
 * Wraps one of several UI actions as a zero-argument function. The constructor takes two untyped
 * values and an integer kind. invoke casts the values to the types that kind expects, then runs
 * the matching action: opening the wallet or a member-detail screen, passing audio levels to a
 * listener, closing a dialog before a callback, opening a link, or entering a voice room. Kind 24
 * returns a Boolean and every other kind returns Unit. Any kind with no branch of its own goes to
 * the room-entry branch.
 */
package app.bridge

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.agency.BrokerMemberUi
import app.agency.member.MemberDetailIntents
import app.cardgame.core.CardGamePresenter
import app.click.ClickThrottle
import app.conversation.VoiceBackdropPackageSheet
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import app.layout4.ShapedImageView
import app.logtable.PresetRange
import app.logtable.RangeFragment
import com.opensource.svgaplayer.SVGADrawable
import app.media.support.PlaybackState
import app.profile.ui.FollowLantaRenUiState
import app.profile.ui.loadLantaRenOwner
import app.dispatch3.VoiceBubbleManager
import app.session2.UserSession2
import app.ui.binding.RoomPanelBinding
import app.update.ActivityLinks
import app.util3.AppUtils
import app.voice.room.GiftBottomSheet
import app.voice.room.LantaRenEntry
import app.voice.room.ZegoAudioManager
import app.voice.room2.LanreRelController
import com.solvifen.app.core.network.model.DordeMexMemberItemDto
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import com.opensource.svgaplayer.SVGAImageView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * first and second are cast only inside invoke, so a value of the wrong type for its kind fails
 * with ClassCastException when invoked, not when constructed.
 */
class DelayedInvoker(val first: Any?, val kind: Int, val second: Any?) : () -> Any? {

    override fun invoke(): Any? {
        // Branches are chosen by exact kind value. Kinds not listed here, such as 1 or 25, all
        // fall to the else branch, which expects a UserHomeActivity and a FollowLantaRenUiState.
        when (kind) {
            3 -> {
                val giftBottomSheet = first as GiftBottomSheet
                val context = second as Context
                // Any Exception thrown while building or starting the wallet intent is swallowed,
                // so the tap just does nothing.
                try {
                    giftBottomSheet.startActivity(WalletActivity.createWalletIntent(context))
                } catch (e: Exception) {
                }
                return Unit
            }
            7 -> {
                // sessionListener is read once into a local. When it is null the level array is
                // dropped and nothing else happens.
                val sessionListener = (first as ZegoAudioManager).sessionListener
                if (sessionListener != null) {
                    sessionListener.onLevelsUpdated(second as FloatArray)
                }
                return Unit
            }
            9 -> {
                val brokerMemberUi = second as BrokerMemberUi
                val userId = brokerMemberUi.userId
                val activity = first as DordeMexBrokerActivity
                val displayId = brokerMemberUi.displayId
                // Kinds 9 and 11 pass true in this position, while kinds 14, 15 and 17 pass false.
                // Kind 20 uses the overload without a display id.
                val intent = MemberDetailIntents.memberDetailIntent(activity, userId, brokerMemberUi.name, brokerMemberUi.avatar, true, displayId)
                // Ignore repeated taps within 600 ms.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // ClickThrottle.lastClickTime is one shared timestamp, so a tap on any screen using
                // it blocks the others for 600 ms. It is updated only when a start actually goes
                // ahead.
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
                return Unit
            }
            12 -> {
                val rangeFragment = first as RangeFragment
                val presetRange = second as PresetRange
                // The listener is optional. The fragment is dismissed whether or not it is set,
                // but only after the listener returns normally.
                val listener = rangeFragment.onRangeSelected
                if (listener != null) {
                    listener.invoke(presetRange)
                }
                rangeFragment.dismiss()
                return Unit
            }
            14 -> {
                val activity = first as DordeMexBrokerDetailActivity
                val brokerMemberUi = second as BrokerMemberUi
                val userId = brokerMemberUi.userId
                val displayId = brokerMemberUi.displayId
                val intent = MemberDetailIntents.memberDetailIntent(activity, userId, brokerMemberUi.name, brokerMemberUi.avatar, false, displayId)
                // Same throttle as above. Example: if the last accepted tap was at 10,000 ms, a
                // tap at 10,450 gives 450 < 600 and is ignored, leaving the timestamp at 10,000. A
                // tap at 10,600 gives exactly 600 and goes ahead.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
                return Unit
            }
            15 -> {
                val brokerMemberUi = second as BrokerMemberUi
                val activity = first as DordeMexMembersOfBrokerActivity
                val displayId = brokerMemberUi.displayId
                val intent = MemberDetailIntents.memberDetailIntent(activity, brokerMemberUi.userId, brokerMemberUi.name, brokerMemberUi.avatar, false, displayId)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
                return Unit
            }
            17 -> {
                val activity = first as DordeMexMembersActivity
                val member = second as DordeMexMemberItemDto
                val userId = member.userId
                val userNickName = member.userNickName
                val userAvatar = member.userAvatar
                val specialIdCode = member.specialIdCode
                // Show the trimmed special id code, falling back to the numeric user id.
                val trimmedCode = specialIdCode?.trim()
                // A blank code counts as missing. For example, specialIdCode "  " trims to "" and
                // falls back to a userId of 42, giving "42". A null code falls back the same way.
                val displayId = if (trimmedCode != null && trimmedCode.length > 0) trimmedCode else member.userId.toString()
                // Unlike the BrokerMemberUi branches, this intent also carries the join time and
                // the broker's id and name from the DTO.
                val intent = MemberDetailIntents.memberDetailIntent(activity, userId, userNickName, userAvatar, false, displayId, member.joinedAt,
                    member.brokerId, member.brokerName)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
                return Unit
            }
            18 -> {
                val voiceBackdropPackageSheet = first as VoiceBackdropPackageSheet
                val context = second as Context
                // runCatching catches any Throwable, not only Exception, and the result is
                // discarded.
                runCatching {
                    voiceBackdropPackageSheet.startActivity(WalletActivity.createWalletIntent(context))
                }
                return Unit
            }
            19 -> {
                // The activity and URL are handed straight to ActivityLinks.openUrl, with no
                // throttle.
                ActivityLinks.openUrl(first as FragmentActivity, second as String)
                return Unit
            }
            20 -> {
                val brokerMemberUi = second as BrokerMemberUi
                val userId = brokerMemberUi.userId
                val activity = first as DordeMexOwnerActivity
                val intent = MemberDetailIntents.memberDetailIntent(activity, userId, brokerMemberUi.name, brokerMemberUi.avatar, false)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
                return Unit
            }
            22 -> {
                (first as Dialog).dismiss()
                // The dialog is dismissed before the callback runs, so it is already closed by the
                // time the callback does its work, even if the callback throws.
                @Suppress("UNCHECKED_CAST")
                (second as () -> Any?).invoke()
                return Unit
            }
            24 -> {
                @Suppress("UNCHECKED_CAST")
                val result = (first as (Any?) -> Any?).invoke((second as LanreRelController).battleStatus) as Boolean
                return result
            }
            11 -> {
                val brokerMemberUi = second as BrokerMemberUi
                val userId = brokerMemberUi.userId
                val activity = first as DordeMexBrokerMembersActivity
                val displayId = brokerMemberUi.displayId
                val intent = MemberDetailIntents.memberDetailIntent(activity, userId, brokerMemberUi.name, brokerMemberUi.avatar, true, displayId)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
                return Unit
            }
            26 -> {
                (first as AppCompatDialog).dismiss()
                @Suppress("UNCHECKED_CAST")
                (second as () -> Any?).invoke()
                return Unit
            }
            else -> {
                val roomId = (second as FollowLantaRenUiState).roomId
                val userHomeActivity = first as UserHomeActivity
                // Room ids of zero or below mean there is no room to join, and the tap does
                // nothing.
                if (roomId > 0) {
                    // With no current user id the tap is ignored, since a user id is needed for
                    // the passcode path.
                    val currentUserId = UserSession2.currentUserId(userHomeActivity)
                    if (currentUserId != null) {
                        val userId: Int = currentUserId
                        // While a join job is still running, liveRoomJob is non-null and further
                        // taps are ignored. This keeps two concurrent join attempts from starting.
                        if (userHomeActivity.liveRoomJob == null) {
                            // A locked room asks for its passcode (with the owner's name and
                            // picture); an open one is entered at once.
                            val hasPassword = (second as FollowLantaRenUiState).hasPassword
                            // The job runs in the activity's lifecycleScope, which is cancelled
                            // when that lifecycle is destroyed.
                            userHomeActivity.liveRoomJob = userHomeActivity.lifecycleScope.launch {
                                try {
                                    if (hasPassword) {
                                        userHomeActivity.loadLantaRenOwner(roomId, userId, userHomeActivity)
                                    } else {
                                        VoiceBubbleManager.openRoom(userHomeActivity, roomId, null, 0)
                                    }
                                } finally {
                                    // Clearing in finally frees the guard after success, failure
                                    // or cancellation, so a later tap can start a new join.
                                    userHomeActivity.liveRoomJob = null
                                }
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }
}
