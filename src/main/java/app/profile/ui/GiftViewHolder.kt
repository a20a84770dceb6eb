/*
 * Looks up a row's image view once, when the holder is built.
 */
package app.profile.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(2131363174)
}
