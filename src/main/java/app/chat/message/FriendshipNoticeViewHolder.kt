package app.chat.message

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/** A centred notice row of the C2C chat list (item_friendship_notice), such as becoming friends. */
class FriendshipNoticeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.friendship_notice_text)
}
