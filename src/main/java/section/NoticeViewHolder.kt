package section

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.voice.room.BlacklistAdapter
import com.solvifen.app.R
import notices.MomentNotice

/** List-cell view holder for one notice. */
class NoticeViewHolder(adapter: BlacklistAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val rowView: View = itemView.findViewById(R.id.notice_item_root)
    val avatarView: ImageView = itemView.findViewById(R.id.notice_avatar)
    val badgeView: ImageView = itemView.findViewById(R.id.notice_level)
    val titleView: TextView = itemView.findViewById(R.id.notice_title)
    val timeView: TextView = itemView.findViewById(R.id.notice_time)
    val contentView: TextView = itemView.findViewById(R.id.notice_content)
    val thumbView: ImageView = itemView.findViewById(R.id.notice_thumb)
    val countView: TextView = itemView.findViewById(R.id.notice_comment_count)
    val actionView: View = itemView.findViewById(R.id.notice_action)
    val menuView: View = itemView.findViewById(R.id.notice_menu)

    /** The title's default text color, captured when the holder is created. */
    val textColor: Int = titleView.currentTextColor

    /** Row data bound to this holder, read by the click listeners. */
    var currentNotice: MomentNotice? = null

    init {
        // The cast fails unless the adapter was created with a MomentNoticesActivity.
        val activity = adapter.activity as com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
        // Each click reads the holder's bound `currentNotice`.
        val openPost = NoticeClickListener(this, activity, 0)
        itemView.setOnClickListener(openPost)
        // Avatar and title both open the profile, while the rest of the row opens the post.
        val openProfile = NoticeClickListener(this, activity, 1)
        avatarView.setOnClickListener(openProfile)
        titleView.setOnClickListener(openProfile)
    }
}
