/*
 * Holds the views of one post row and wires their clicks once at construction. Each listener reads
 * item at tap time, and onBindViewHolder sets item before binding. Footer layout is fixed per
 * holder from the adapter's mode. bindContent manages the collapsed-text tag that the text-tap
 * handler checks.
 */
package app.tasks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.post.DynamicPostModel
import com.solvifen.app.R
import com.solvifen.app.feature.dynamic.ui.MomentMediaGridView
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * Moment satırı için ViewHolder.
 */
class MomentViewHolder(
    val adapter: FeedLoader,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null until the first bind, and every click branch returns early while it is null.
     */
    var item: DynamicPostModel? = null

    val avatarView: ImageView = itemView.findViewById(R.id.avatarView)
    val nameView: TextView = itemView.findViewById(R.id.nameView)
    val badgesView: UserBadgesRowView = itemView.findViewById(R.id.badgesView)
    val menuText: TextView = itemView.findViewById(R.id.menuText)
    val contentView: TextView = itemView.findViewById(R.id.contentView)
    val mediaGridView: MomentMediaGridView = itemView.findViewById(R.id.mediaGridView)
    val timeView: TextView = itemView.findViewById(R.id.timeView)
    val feedFooter: View = itemView.findViewById(R.id.feedFooter)
    val likeButton: View   = itemView.findViewById(R.id.likeButton)
    val likeIcon: ImageView = itemView.findViewById(R.id.likeIcon)
    val likeCountView: TextView = itemView.findViewById(R.id.likeCountView)
    val commentButton: View  = itemView.findViewById(R.id.commentButton)
    val commentCountView: TextView = itemView.findViewById(R.id.commentCountView)
    val shareButton: View   = itemView.findViewById(R.id.shareButton)
    val bookmarkButton: ImageView = itemView.findViewById(R.id.bookmarkButton)
    val feedFooterRight: View = itemView.findViewById(R.id.feedFooterRight)
    val plainFooter: View     = itemView.findViewById(R.id.plainFooter)

    /** Varsayılan metin rengi — VIP renk uygulamadan sonra geri almak için */
    val defaultTextColor: Int = nameView.currentTextColor

    init {
        // feedType is a val, so footer visibility decided once here stays valid for every later
        // bind of this holder.
        val isFeed = adapter.feedType == DisplayMode.FEED
        feedFooter.visibility      = if (isFeed) View.VISIBLE else View.GONE
        feedFooterRight.visibility = if (isFeed) View.VISIBLE else View.GONE
        plainFooter.visibility     = if (isFeed) View.GONE    else View.VISIBLE

        // Feed dışında kart arka planı kaldırılır
        if (!isFeed) itemView.background = null

        // One listener per view, each with a fixed action code. The avatar and name share a single
        // profile listener.
        itemView.setOnClickListener(ActionClickListener(this, adapter, ACTION_OPEN_DETAIL))
        // Gönderi metni: kısaltılmışsa listede açılır, değilse içeriğe gidilir
        contentView.setOnClickListener(ActionClickListener(this, adapter, ACTION_OPEN_CONTENT_OR_EXPAND))
        likeButton.setOnClickListener(ActionClickListener(this, adapter, ACTION_LIKE))
        commentButton.setOnClickListener(ActionClickListener(this, adapter, ACTION_COMMENT))
        shareButton.setOnClickListener(ActionClickListener(this, adapter, ACTION_SHARE))
        menuText.setOnClickListener(ActionClickListener(this, adapter, ACTION_MENU))
        // Grid tıklama
        mediaGridView.setOnImageClick(app.voice.feed.ImageClickListener(this, 5, adapter))
        val openAuthorProfile = ActionClickListener(this, adapter, ACTION_OPEN_PROFILE)
        avatarView.setOnClickListener(openAuthorProfile)
        nameView.setOnClickListener(openAuthorProfile)
        bookmarkButton.setOnClickListener(ActionClickListener(this, adapter, ACTION_TOGGLE_BOOKMARK))
    }

    /**
     * Gönderi metnini bağlar; feed'de henüz açılmamış metin 4 satırla sınırlanır.
     */
    fun bindContent(post: DynamicPostModel) {
        val displayText = post.content.trim()
        // The tag is reset to false on every bind, so a recycled row never reports a previous
        // post's collapsed state. The text tap expands only when the tag reads true.
        contentView.setTag(TAG_CONTENT_COLLAPSED, false)
        if (displayText.isEmpty()) {
            contentView.visibility = View.GONE
            return
        }
        contentView.visibility = View.VISIBLE

        // Yeniden kullanılan TextView bir önceki turdaki maxLines değerini sıfırlasın
        contentView.maxLines = Int.MAX_VALUE
        contentView.text = displayText

        // Only unexpanded posts in FEED mode are limited to four lines. Once the text tap adds the
        // id to seenIds and rebinds, this branch is skipped and the full text shows.
        if (adapter.feedType == DisplayMode.FEED && !adapter.seenIds.contains(post.id)) {
            contentView.maxLines = 4
            // Layout bittikten sonra kontrol edilir (post)
            contentView.post(
                app.audience.TaskRunnable(this, post, displayText, 23)
            )
        }
    }
}
