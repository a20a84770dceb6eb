package app.call.host

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/** Holds the image view of one list item. */
class CallAvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Looked up once when the holder is created, not on every bind.
     */
    val avatarView: ImageView = itemView.findViewById(R.id.custom_img2)
}
