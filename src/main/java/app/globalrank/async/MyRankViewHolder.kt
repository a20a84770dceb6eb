package app.globalrank.async

import androidx.recyclerview.widget.RecyclerView.ViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * Holds a rank row's views (UserRankAdapter's list rows: rank, avatar, name, value icon, value,
 * badges); the click callback is kept here, but this class does not bind or use it.
 */
class MyRankViewHolder(
    itemView: View,
    val onUserClicked: GlobalRankClickListener,
) : ViewHolder(itemView) {

    val titleText: TextView = itemView.findViewById(R.id.hr_rg_tab)
    val iconView: ImageView = itemView.findViewById(R.id.chakravartin)
    val countText: TextView = itemView.findViewById(R.id.GNLBenchmark)
    val badgesRow: UserBadgesRowView = itemView.findViewById(R.id.borderless)
    val arrowIcon: ImageView = itemView.findViewById(R.id.assim_case_base)
    val footerText: TextView = itemView.findViewById(R.id.hr_nft_artifact_btn)
    val avatarView: ImageView = itemView.findViewById(R.id.my_rank_avatar)
    val nameView: TextView = itemView.findViewById(R.id.my_rank_name)
}
