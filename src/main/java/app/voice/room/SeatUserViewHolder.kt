package app.voice.room

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * Holds the avatar, name and badge views of a user item, together with the
 * name view's original text color.
 */
class SeatUserViewHolder(
    view: View,
    val onItemClick: ViewCallback
) : RecyclerView.ViewHolder(view) {

    val avatarView: ImageView = view.findViewById(R.id.user_avatar)
    val nameView: TextView = view.findViewById(R.id.user_name)
    val badgesRow: UserBadgesRowView = view.findViewById(R.id.user_badges)
    /**
     * Reads the name view's text color at bind time so it can be restored after being changed for
     * an item.
     */
    val textColor = nameView.currentTextColor
}
