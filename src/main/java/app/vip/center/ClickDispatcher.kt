/*
 * Turns one View click into one of several screen actions, chosen by an integer kind code fixed at
 * construction. The target and payload are stored as Any? and cast to the types that kind expects
 * in onClick. Kinds 16, 17 and 24 open a screen only after checking the shared
 * ClickThrottle.lastClickTime.
 */
package app.vip.center

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import app.audience.MemberViewHolder
import app.games.cardgame.GameViewHolder
import app.games.cardgame.LantaRenMoreGridItem
import app.valnoto.ValnoToDialogFragment.ActionState
import app.valnoto.ValnoToDialogFragment
import agency.AgencyRole
import app.dordemex.brokers.Created
import app.dordemex.brokers.DordeMexBrokerRow
import app.dordemex.brokers.DordeMexCandidate
import agency3.AgencyOwnerUi
import app.caldelia.IdStyleItem
import app.caldelia.LookFrameItem
import app.caldelia.CaldeLiaBubbleItem
import app.caldelia.CaldeLiaBubbleViewHolder
import app.caldelia.CaldeLiaNameStyleItem
import app.rooms.ui.LanreRelViewHolder
import app.profile.relations.ProfileRelationUserModel
import app.session2.UserSession2
import app.click.ClickThrottle
import app.ui.follow.UserCardFragment
import app.ui.dialog.PopupMenuItem
import app.voice.room.GiftItemViewHolder
import app.voice.room.MenuItemEntry
import com.solvifen.app.core.network.model.AudienceMemberDto
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.ValnoToActiveItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import com.solvifen.app.core.network.model.VoiceCategoryDto
import com.solvifen.app.feature.host.ui.AgencyRankActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity
import com.solvifen.app.feature.voice.background.custom.ui.RoomBackgroundPreviewActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

/**
 * The kind decides how target and payload are cast, so each instance has to pair a kind with
 * objects of the matching types.
 */
class ClickDispatcher(
    private val target: Any?,
    private val kind: Int,
    private val payload: Any?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A kind with no branch here, such as 5, does nothing on click.
        when (kind) {
            4 -> (target as GiftItemViewHolder).onItemClick(payload as GiftCatalogItemDto)
            11 -> {
                // The popup sits in a Ref holder whose element may still be null, so the safe call
                // skips the dismiss in that case.
                val popupRef = target as Ref.ObjectRef<PopupWindow?>
                // The popup is dismissed before the menu item's own action runs.
                popupRef.element?.dismiss()
                (payload as PopupMenuItem).onClick.invoke()
            }
            12 -> {
                val holder = target as MemberViewHolder
                // The avatar's current drawable is read at tap time and passed along with the
                // member.
                val drawable = holder.avatarView.drawable
                holder.onItemClick(payload as AudienceMemberDto, drawable)
            }
            13 -> {
                // A disabled view gets no more clicks, so the follow result can be posted only
                // once before the sheet goes away.
                view.isEnabled = false
                // The sheet's owner goes back under "user_id", the key FollowPromptController's
                // result listener reads.
                val bundle = bundleOf("user_id" to (payload as Bundle).getInt("owner_id"))
                val dialog = target as UserCardFragment
                // The result is posted to the sheet's parent fragment manager, which is where a
                // listener on that key would receive it.
                dialog.parentFragmentManager.setFragmentResult("voice_room_follow_prompt.follow", bundle)
                dialog.dismiss()
            }
            16 -> {
                val activity = payload as DordeMexAddBrokerActivity
                // Null means no broker was created, and then no detail screen opens.
                val broker = target as Created?
                if (broker != null) {
                    val intent = Intent(activity, DordeMexBrokerDetailActivity::class.java)
                        .putExtra("broker_id", broker.brokerId)
                    // 600ms 内的重复点击不再打开页面
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // ClickThrottle.lastClickTime is shared by all screens, so a tap within 600 ms
                    // of any throttled tap elsewhere is also dropped.
                    if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                        // The stamp moves only when a screen actually opens. For example, with a
                        // last tap at 1000 ms, a tap at 1500 ms is dropped (500 < 600) and a tap
                        // at 1600 ms opens the screen and sets the stamp to 1600.
                        ClickThrottle.lastClickTime = elapsedRealtime
                        activity.startActivity(intent)
                    }
                }
                // The add screen closes whether or not a broker came back and whether or not the
                // throttle let the detail screen open.
                activity.finish()
            }
            17 -> {
                val row = payload as DordeMexBrokerRow
                val activity = target as DordeMexBrokersActivity
                val intent = Intent(activity, DordeMexBrokerDetailActivity::class.java).putExtra("broker_id", row.id)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // This uses the same shared 600 ms window as the add-broker branch.
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
            }
            19 -> {
                val intent = Intent().putExtra("room_bg_preview_extension", payload as String?)
                val activity = target as RoomBackgroundPreviewActivity
                // -1 is Activity.RESULT_OK, and the chosen extension string, possibly null, goes
                // back under "room_bg_preview_extension".
                activity.setResult(-1, intent)
                activity.finish()
            }
            24 -> {
                val agencyName = (payload as AgencyOwnerUi).name
                val activity = target as DordeMexOwnerActivity
                val intent = Intent(activity, DordeMexRequestsActivity::class.java).putExtra("agency_name", agencyName)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // This shares the throttle stamp with the broker screens, so a recent broker tap
                // can block the requests screen.
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
            }
            // Only the user's id is passed to the toggle.
            25 -> (target as LanreRelViewHolder).onToggle((payload as ProfileRelationUserModel).userId)
            27 -> (target as CaldeLiaBubbleViewHolder).onUse(payload as CaldeLiaBubbleItem)
        }
    }
}
