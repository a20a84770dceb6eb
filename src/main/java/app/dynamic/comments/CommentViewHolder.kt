/*
 * Holds the views of one comment row, wires their click handlers once when created, and fills them
 * from a DynamicCommentModel in bind. The listeners read comment when a tap happens, so taps do
 * nothing until bind has run. The like flag sets the icon, its tint, the count colour and the
 * selection of repliesLayout together.
 */
package app.dynamic.comments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util5.PathParser
import app.image.ImageLoader
import app.media.support.LongClickHandler

class CommentViewHolder(
    adapter: CommentsAdapter,
    itemView: View,
    useParentContainer: Boolean
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set by bind and read by the click listeners at tap time.
     */
    var comment: DynamicCommentModel? = null

    /**
     * clParent is looked up only when useParentContainer is true. Otherwise clickTarget falls back
     * to itemView, which then takes the row's clicks and long clicks.
     */
    val container = if (useParentContainer) {
        itemView.findViewById<View>(com.solvifen.app.R.id.clParent)
    } else {
        null
    }
    val clickTarget = container ?: itemView
    /** A reply row's header inside clParent; CommentsAdapter sets its top margin. Absent on main comment rows. */
    val headerView: View = itemView.findViewById(com.solvifen.app.R.id.comment_reply_header) ?: itemView
    val avatar = itemView.findViewById<ImageView>(com.solvifen.app.R.id.ivAvatar)
    val nameText = itemView.findViewById<TextView>(com.solvifen.app.R.id.tvName)
    val timeText = itemView.findViewById<TextView>(com.solvifen.app.R.id.tvTime)
    val repliesText = itemView.findViewById<TextView>(com.solvifen.app.R.id.tvContent)
    val likeButton = itemView.findViewById<ImageView>(com.solvifen.app.R.id.clLiveOver_Top)
    val menuButton = itemView.findViewById<View>(com.solvifen.app.R.id.postMoreBtn)
    val repliesLayout = itemView.findViewById<View>(com.solvifen.app.R.id.contributionLayout)
    val likeIcon = itemView.findViewById<ImageView>(com.solvifen.app.R.id.ivCover)
    val likeCount = itemView.findViewById<TextView>(com.solvifen.app.R.id.tvTag3)
    /**
     * Captured before bind applies any name style, and passed to applyNameStyleWithColor as the
     * original colour.
     */
    val defaultTextColor = nameText.currentTextColor

    /**
     * The kinds given here choose CommentClickListener's branch: 0 for avatar and name (one shared
     * listener), 1 for the row, 2 for likeButton and 3 for repliesLayout. Kind 3 takes the branch
     * that animates likeIcon and calls onLikeClick.
     */
    init {
        val profileClickListener =
            CommentClickListener(this, adapter, 0)
        avatar.setOnClickListener(profileClickListener)
        nameText.setOnClickListener(profileClickListener)
        clickTarget.setOnClickListener(
            CommentClickListener(this, adapter, 1)
        )
        likeButton.setOnClickListener(
            CommentClickListener(this, adapter, 2)
        )
        repliesLayout.setOnClickListener(
            CommentClickListener(this, adapter, 3)
        )
        clickTarget.setOnLongClickListener(
            LongClickHandler(this, 3, adapter)
        )
    }

    fun bind(comment: DynamicCommentModel) {
        this.comment = comment
        // A blank author name, whether empty or whitespace only, shows the default_user string
        // instead.
        val name = if (comment.authorName.isBlank()) {
            itemView.context.getString(com.solvifen.app.R.string.default_user)
        } else {
            comment.authorName
        }
        nameText.text = name
        app.ui.window.AgencyRowBinder.applyNameStyleWithColor(
            view = nameText,
            nameStyle = comment.authorNameStyle,
            nameColor = comment.authorVipNameColor,
            originalTextColor = defaultTextColor
        )
        timeText.text = app.tasks.formatTime(
            itemView.context,
            comment.createdAtSeconds
        )
        ImageLoader.load(
            avatar,
            comment.authorAvatarUrl,
            com.solvifen.app.R.drawable.default_avatar
        )
        // repliesLayout is shown only for positive ids, so an id of 0 or below hides it.
        val isReply = comment.id > 0
        repliesLayout.visibility = if (isReply) View.VISIBLE else View.GONE
        val isLiked = comment.isLikedByViewer
        val context = itemView.context
        // Both branches set the tint, so a recycled row never keeps the previous state's tint. The
        // liked icon ic_rich7 has its tint cleared, while ic_rich2 is tinted defaultTextColor2.
        if (isLiked) {
            likeIcon.setImageResource(com.solvifen.app.R.drawable.ic_rich7)
            likeIcon.imageTintList = null
        } else {
            likeIcon.setImageResource(
                com.solvifen.app.R.drawable.ic_rich2
            )
            likeIcon.imageTintList = ContextCompat.getColorStateList(
                context,
                com.solvifen.app.R.color.defaultTextColor2
            )
        }
        val count = comment.likeCount
        // A count of 0 or below hides the label, but the formatted text and colour are still set.
        likeCount.visibility = if (count <= 0) View.GONE else View.VISIBLE
        likeCount.text = PathParser.formatCompactCount(count)
        likeCount.setTextColor(
            context.getColor(
                if (isLiked) {
                    com.solvifen.app.R.color.accent2
                } else {
                    com.solvifen.app.R.color.defaultTextColor2
                }
            )
        )
        repliesLayout.isSelected = isLiked
        repliesLayout.contentDescription = context.getString(
            com.solvifen.app.R.string.cd_comment_reply
        )
    }
}
