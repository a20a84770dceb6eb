/*
 * Holds one search result row. Its child views are looked up once when the holder is created, and
 * bind fills them from a SearchUserModel each time the row is reused. Name styling falls back to
 * the layout's own text colour, and every row shares one badge options object.
 */
package app.search2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.badge3.Options
import app.image.ImageLoader
import app.search.SearchUserModel
import app.ui.window.AgencyRowBinder
import app.vip.center.ActionDispatcher2
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.user.UserBadgesRowView

class UserViewHolder(
    itemView: View,
    private val onItemClick: ActionDispatcher2
) : RecyclerView.ViewHolder(itemView) {

    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)
    private val nameView: TextView = itemView.findViewById(R.id.name)
    private val userIdBadgeView: UserIdBadgeView = itemView.findViewById(R.id.userIdBadge)
    private val badgesRowView: UserBadgesRowView = itemView.findViewById(R.id.badgesRow)
    private val infoView: TextView = itemView.findViewById(R.id.info)
    /**
     * Read before any bind restyles the name, so it keeps the layout's colour and serves as the
     * fallback for every later bind.
     */
    private val defaultTextColor: Int = nameView.currentTextColor

    /** Binds one found user; a tap hands the user and the avatar's drawable to [onItemClick]. */
    fun bind(user: SearchUserModel) {
        ImageLoader.load(avatarView, user.headImage)
        nameView.text = user.nickName
        AgencyRowBinder.applyNameStyleWithColor(nameView, user.nameStyle, user.vipNameColor, defaultTextColor)
        userIdBadgeView.setId(user.displayId, user.idStyle)
        badgesRowView.bind(0, null, user.userLevel, user.receiverLevel, user.vipLevel, user.isAdmin, user.dailyTopRank, BADGE_OPTIONS)
        // The listener is replaced on each bind, so a recycled row reports the user it now shows.
        // The avatar drawable is read at tap time, not at bind time.
        itemView.setOnClickListener { onItemClick(user, avatarView.drawable) }
    }

    private companion object {
        val BADGE_OPTIONS = Options(223, false, false, false, false)
    }
}
