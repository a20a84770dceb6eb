package app.vip.center

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/**
 * A privilege cell of a VIP level page's grid (FramesAdapter kind 1, layout item_vip_privilege):
 * the privilege's icon and title, the title in the enabled ([primaryColor]) or the locked
 * ([secondaryColor]) colour, as the page's elite card colours its title.
 */
class VipPrivilegeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.icon)
    val title: TextView = itemView.findViewById(R.id.title)
    val primaryColor = itemView.context.getColor(2131101059)
    val secondaryColor = itemView.context.getColor(2131101003)
}
