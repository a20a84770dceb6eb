package files

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * One row binding shared by several lists: the row's root and its six views, in the order the
 * adapters look them up; kind says whose row it is and so what each slot holds.
 * Kind 6: a family member row (FamilyMemberAdapter, layout withdraw_selection).
 * Kind 7: a FUD ledger row (MixedListAdapter, layout item_enter_bank).
 * Kind 10: a family transfer candidate row (FamilyListAdapter, layout item_family_item).
 * Kind 11: a host centre list page (MiroLixArchiveActivity, HostEarningsActivity; [inflate], layout
 * activity_host_list_page): back, title, pull refresh, its refresh content and dots, the list.
 */
class WithdrawSelectionBinding(
    @JvmField val root: View,
    @JvmField val first: View,
    @JvmField val second: View,
    @JvmField val third: View,
    @JvmField val fourth: View,
    @JvmField val fifth: View,
    @JvmField val sixth: View,
    @JvmField val kind: Int,
) {
    // Kind 6
    val avatar: ImageView get() = first as ImageView
    val badgeIcon: ImageView get() = second as ImageView
    val badgeContainer: FrameLayout get() = third as FrameLayout
    val nickname: TextView get() = fourth as TextView
    val amount: TextView get() = fifth as TextView
    val badges: UserBadgesRowView get() = sixth as UserBadgesRowView

    // Kind 7
    val icon: ImageView get() = first as ImageView
    val iconBackground: View get() = second
    val amountText: TextView get() = third as TextView
    val detailText: TextView get() = fourth as TextView
    val timeText: TextView get() = fifth as TextView
    val titleText: TextView get() = sixth as TextView

    // Kind 10 (its avatar is slot one, as in kind 6)
    val adminIcon: ImageView get() = second as ImageView
    val selectionIcon: ImageView get() = third as ImageView
    val nameText: TextView get() = fourth as TextView
    val pointsText: TextView get() = fifth as TextView
    /** A UserIdBadgeView; FamilyListAdapter casts it. */
    val idBadge: View get() = sixth

    // Kind 11
    val pageBack: ImageView get() = first as ImageView
    val pageTitle: TextView get() = second as TextView
    val pageRefresh: PullRefreshLayout get() = third as PullRefreshLayout
    val pageRefreshContent: View get() = fourth
    val pageRefreshDots: View get() = fifth
    val pageList: RecyclerView get() = sixth as RecyclerView

    companion object {
        /** Kind 11: the host centre's list page. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WithdrawSelectionBinding {
            val root = inflater.inflate(R.layout.activity_host_list_page, null, false)
            return WithdrawSelectionBinding(
                root, root.findViewById(R.id.host_list_back), root.findViewById(R.id.host_list_title),
                root.findViewById(R.id.host_list_refresh), root.findViewById(R.id.host_list_refresh_content),
                root.findViewById(R.id.host_list_refresh_dots), root.findViewById(R.id.host_list_recycler), 11,
            )
        }
    }
}
