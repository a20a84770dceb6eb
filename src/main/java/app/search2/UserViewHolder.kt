package app.search2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.vip.center.ActionDispatcher2
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.user.UserBadgesRowView

class UserViewHolder(
    itemView: View,
    private val onItemClick: ActionDispatcher2
) : RecyclerView.ViewHolder(itemView) {

    /**
     * All child views are looked up once per holder, not on every bind.
     */
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)
    private val nameView: TextView = itemView.findViewById(R.id.name)
    private val userIdBadgeView: UserIdBadgeView = itemView.findViewById(R.id.userIdBadge)
    private val badgesRowView: UserBadgesRowView = itemView.findViewById(R.id.badgesRow)
    private val infoView: TextView = itemView.findViewById(R.id.info)
    /**
     * Captured once from the inflated layout so a rebound row can restore the original name color
     * after being tinted.
     */
    private val defaultTextColor: Int = nameView.currentTextColor
}
