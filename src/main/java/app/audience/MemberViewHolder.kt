package app.audience

import android.graphics.drawable.Drawable
import com.solvifen.app.core.network.model.AudienceMemberDto

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvifen.app.R
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * Row holder for one audience member; the listener is passed along with the holder to the click
 * dispatcher.
 */
class MemberViewHolder(
    view: View,
    val onItemClick: (AudienceMemberDto, Drawable?) -> Unit,
) : RecyclerView.ViewHolder(view) {
    val avatarView: ImageView = view.findViewById(R.id.iv_avatar)
    val nameView: TextView = view.findViewById(R.id.tv_name)
    val badgeView: ImageView = view.findViewById(R.id.iv_info)
    val badgesRow: UserBadgesRowView = view.findViewById(R.id.badgesRow)

    /** The name view's text color as inflated, used as the fallback color. */
    val defaultTextColor: Int = nameView.currentTextColor

    /** Last-bound item, for the "already bound" short-circuit. */
    internal var boundItem: AudiencePersonLook? = null
}
