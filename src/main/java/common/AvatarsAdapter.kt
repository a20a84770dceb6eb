/*
 * Fills item_family_avatar rows from items, loading each avatar circle-cropped through Glide with
 * a default placeholder. Each row's frame reports the member's userId to onClick.
 */
package common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.family.ui.AvatarViewHolder
import app.family.ui.FamilyMemberAvatarItem
import com.bumptech.glide.Glide
import com.solvifen.app.R

/**
 * The row of member avatars on a family page; the leader and admins carry a badge. A tap gives
 * the member's user id.
 */
internal class AvatarsAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<AvatarViewHolder>() {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; it starts empty, so there
     * are no rows until it is set.
     */
    var items: List<FamilyMemberAvatarItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder =
        AvatarViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_family_avatar, parent, false))

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        val item = items[position]
        Glide.with(holder.avatarImage).load(item.avatarUrl).circleCrop()
            .placeholder(R.drawable.default_avatar).into(holder.avatarImage)
        // The badge shows for the leader or an admin. When both flags are true, the leader
        // drawable wins. A plain member gets the admin drawable, but the badge stays hidden.
        holder.badgeImage.visibility = if (item.isLeader || item.isAdmin) View.VISIBLE else View.GONE
        holder.badgeImage.setImageResource(if (item.isLeader) R.drawable.family_badge_leader else R.drawable.family_badge_admin)
        holder.frameLayout.setOnClickListener { onClick(item.userId) }
    }

    override fun getItemCount(): Int = items.size
}
