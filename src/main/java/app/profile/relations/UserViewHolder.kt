/*
 * Holds the views of one relation user row, each looked up once when the holder is built. It also
 * keeps the two callbacks it receives and two text colors that row binding can switch between.
 */
package app.profile.relations

import com.solvifen.app.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * Only this module can call the constructor. Both callbacks take and return Any?, so their
 * argument types are not checked here.
 */
class UserViewHolder internal constructor(
    view: View,
    val onItemClick: (Any?, Any?) -> Any?,
    internal val userActions: (Any?, Any?, Any?, Any?) -> Any?
) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup runs during construction. If an id is missing from the inflated layout, the
     * non-null property type makes creation fail here.
     */
    val headerView: View = itemView.findViewById(R.id.headerView)
    val avatarImage: ImageView = itemView.findViewById(R.id.avatarImage)
    val actionView: View = itemView.findViewById(R.id.actionView)
    val onlineIndicator: View = itemView.findViewById(R.id.onlineIndicator)
    val statusDot: View = itemView.findViewById(R.id.statusDot)
    val verifiedIcon: View = itemView.findViewById(R.id.verifiedIcon)
    val premiumIcon: View = itemView.findViewById(R.id.premiumIcon)
    val nameText: TextView = itemView.findViewById(R.id.nameText)
    val divider: View = itemView.findViewById(R.id.divider)
    val subtitleText: TextView = itemView.findViewById(R.id.subtitleText)
    val handleText: TextView = itemView.findViewById(R.id.handleText)
    val userIdBadge: UserIdBadgeView = itemView.findViewById(R.id.userIdBadge)
    val badgesRow: UserBadgesRowView = itemView.findViewById(R.id.badgesRow)
    val menuButton: View = itemView.findViewById(R.id.menuButton)

    /**
     * It is read at construction, so it holds the layout's own subtitle color from before any
     * binding changes it.
     */
    val defaultTextColor: Int = subtitleText.currentTextColor
    /**
     * Context.getColor needs API level 23 or higher.
     */
    val highlightColor: Int = itemView.context.getColor(R.color.brand_main)
}
