/*
 * Caches the child views of one gift row so an adapter can fill them without repeated lookups;
 * every lookup runs once, in the init block.
 */
package app.lantaren.chat

import com.solvifen.app.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class GiftRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val avatarView: ImageView
    @JvmField
    val badgeView: ImageView
    @JvmField
    val countText: TextView
    @JvmField
    val iconView: ImageView
    @JvmField
    val root: LinearLayout
    @JvmField
    val spacer: View
    @JvmField
    val titleText: TextView
    @JvmField
    val subtitleText: TextView

    init {
        // The row layout's root must be a LinearLayout, or construction throws ClassCastException.
        root = itemView as LinearLayout
        iconView = itemView.findViewById(R.id.gift_icon)
        spacer = itemView.findViewById(R.id.gift_spacer)
        titleText = itemView.findViewById(R.id.gift_row)
        // The resource id, not the field name, decides which view each field gets: avatarView is
        // bound to R.id.gift_name and titleText to R.id.gift_row.
        avatarView = itemView.findViewById(R.id.gift_name)
        subtitleText = itemView.findViewById(R.id.gift_row_name)
        badgeView = itemView.findViewById(R.id.gift_badge)
        countText = itemView.findViewById(R.id.gift_row_count)
    }
}
