/*
 * Routes one callback type to many screen actions: the integer kind picks a branch in invoke,
 * which casts the captured target and the incoming argument to the types that branch expects. Most
 * branches act on a fragment or activity (opening screens, dismissing dialogs, updating selection
 * state) and return Unit, while kinds 2 and 8 return a value. A wrong argument or target type for
 * the chosen kind fails with a ClassCastException, and any kind not listed returns Unit without
 * touching either.
 */
package app.callbacks2

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import app.chat2.HomeRoomsFragment
import app.ui.MultiAdapter
import app.chat2.CountryPickerDialogFragment
import app.discover.EffectPickerFragment
import app.family.ui.FamilyMemberClickListener
import app.family.ui.FamilyMemberModel
import app.family.ui.FamilyListSheetFragment
import app.helpers.AppHelpers
import app.layout.segment.familyDetailIntent
import app.levels2.LevelRow
import app.levels2.LevelsFragment
import app.media.edit.PickedMedia
import app.media.edit.ReportEvidence
import app.media.edit.ReportFragment
import app.media.edit.ReportKind
import app.media.edit.ReportStatus
import app.media.edit.ReportUiState
import app.country.GatewayCountryModel
import app.post.DynamicPostModel
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.MutablePreferences
import app.recharge.agency.LedgerActionListener
import app.voice.room.RoomEventListener
import section.TabViewHolder
import app.soundfx.SoundEffectItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util3.AppUtils
import app.util3.ViewFinder
import app.gift.socket.LantaRenSocket
import app.voucher.RewardsTab
import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.FamilyRankItemDto
import com.solvifen.app.core.network.model.FamilyTransferCandidateDto
import com.solvifen.app.core.network.model.ProfileRelationUserDto
import com.solvifen.app.core.network.model.RechargeBannerDto
import com.solvifen.app.core.network.model.VoiceBannerDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import com.solvifen.app.feature.friends.FriendRequestsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.solvifen.app.feature.store.ui.StoreActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import kotlinx.coroutines.flow.update
import java.util.Collections
import java.util.HashSet
import java.util.Objects

/** Single-argument callback whose behaviour is selected by [kind]; [target] is the captured receiver. */
class LambdaDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    /**
     * Wraps a zero-argument lambda under kind 8, so invoking this object runs that lambda and
     * hands back its result while ignoring the argument.
     */
    constructor(target: () -> Any?) : this(target, 8)
    /**
     * The argument's type depends on kind; the same instance always takes the same branch, since
     * kind is fixed at construction.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Ignores the argument and returns the captured target as a ReportEvidence.
        2 -> target as ReportEvidence
        5 -> {
            val listener = p1 as RoomEventListener
            // The captured float array is passed as-is to the listener that arrives as the
            // argument.
            listener.onLevelsUpdated(target as FloatArray)
            Unit
        }
        8 -> (target as () -> Any?).invoke()
        11 -> {
            val p = p1 as Int
            val h = target as RewardsCenterActivity
            // The argument is a position in RewardsTab.entries; for example 0 selects the first
            // tab, and a position outside the entries range throws IndexOutOfBoundsException.
            h.currentTab = RewardsTab.entries[p]
            Unit
        }
        17 -> {
            // A null country is allowed and forwards a null id, so the listener receives no
            // country.
            val c = p1 as GatewayCountryModel?
            val h = target as CountryPickerDialogFragment
            // HomeActionsLambda 5 sets the picker's listener: MultiAdapter over the home rooms page.
            val listener = h.binding as MultiAdapter?
            if (listener != null) {
                (listener.target as HomeRoomsFragment).setSelectedCountry(c?.id)
            }
            // Dismisses whether or not a listener was found.
            h.dismiss()
            Unit
        }
        20 -> {
            val p = p1 as SoundEffectItem
            val h = target as EffectPickerFragment
            val listener = h.factory
            // With no factory set, the picked effect is dropped.
            listener?.invoke(p)
            Unit
        }
        24 -> {
            val p = p1 as FamilyRankItemDto
            val h = target as FamilyListSheetFragment
            // Builds the detail intent from the family_id of the tapped rank row, then closes the
            // sheet after launching.
            h.startActivity(familyDetailIntent(h.requireContext(), p.family_id))
            h.dismiss()
            Unit
        }
        25 -> {
            val p = p1 as FamilyTransferCandidateDto
            val h = target as TransferOwnershipActivity
            // Stores the candidate, marks the same user_id in the adapter, then refreshes the
            // selected-user view, in that order.
            h.selectedCandidate = p
            h.adapter.setSelectedUserId(p.user_id)
            h.updateSelectedView()
            Unit
        }
        10 -> {
            val r = p1 as LevelRow
            val h = target as LevelsFragment
            val key = r.id
            // Only the ids "vip" and "purchases" open a screen; any other row tap does nothing.
            if (key == "vip") {
                h.startActivity(Intent(h.requireContext(), VipCenterActivity::class.java))
            } else if (key == "purchases") {
                h.startActivity(Intent(h.requireContext(), StoreActivity::class.java))
            }
            Unit
        }
        22 -> {
            val m = p1 as FamilyMemberModel
            val h = target as FamilyMembersActivity
            val dialog = BottomSheetDialog(h)
            val view = h.layoutInflater.inflate(2131558538, FrameLayout(h), false)
            dialog.setContentView(view)
            // Each action view gets its own FamilyMemberClickListener sharing the dialog, activity
            // and member, told apart only by the trailing code.
            view.findViewById<View>(2131362184).setOnClickListener(FamilyMemberClickListener(dialog, h, m, 1))
            val memberId = m.userId
            val memberIsOwner = m.isLeader
            // Role change appears only for the owner acting on a non-leader other than themselves;
            // e.g. the owner tapping an ordinary member sees it.
            val showRole = h.isOwner && !memberIsOwner && memberId != h.myUserId
            // canKick alone is enough; otherwise the viewer must manage, the target must be
            // neither leader nor self, and an admin cannot remove another admin.
            val showRemove = m.canKick ||
                (h.canManage && !memberIsOwner && memberId != h.myUserId && !(h.isAdmin && m.isAdmin))
            val roleView = view.findViewById<View>(2131362233)
            roleView.visibility = if (showRole) View.VISIBLE else View.GONE
            // The listener is attached even when the view is hidden; visibility alone keeps it
            // from being tapped.
            roleView.setOnClickListener(FamilyMemberClickListener(dialog, h, m, 2))
            val removeView = view.findViewById<View>(2131362152)
            removeView.visibility = if (showRemove) View.VISIBLE else View.GONE
            removeView.setOnClickListener(FamilyMemberClickListener(dialog, h, m, 0))
            dialog.show()
            Unit
        }
        26 -> {
            val r = p1 as ProfileRelationUserDto
            val userId = r.user_id
            val h = target as FriendRequestsActivity
            val intent = Intent(h, UserHomeActivity::class.java)
            // UserHomeActivity is handed the tapped user's id under the "extra_user_id" key.
            intent.putExtra("extra_user_id", userId)
            h.startActivity(intent)
            Unit
        }
        else -> Unit
    }
}
