/*
 * Sends each tap on a comment row to CommentsAdapter, with the kind value from CommentViewHolder
 * choosing the branch. Kind 0 calls onItemClick, 1 calls onRepliesClick, 2 calls onButtonClick,
 * and any other value likes the comment. Each branch returns without doing anything if the holder
 * has no bound comment.
 */
package app.dynamic.comments

import android.view.View

class CommentClickListener(
    private val holder: CommentViewHolder,
    private val adapter: CommentsAdapter,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> holder.comment?.let { adapter.onItemClick(it) }
            1 -> holder.comment?.let { adapter.onRepliesClick(it, holder.repliesText) }
            2 -> holder.comment?.let { adapter.onButtonClick(it, holder.likeButton) }
            else -> {
                val comment = holder.comment ?: return
                if (!comment.isLikedByViewer) {
                    // The pop runs only for a comment not yet liked. It cancels any running
                    // animation and resets the scale to 1, so repeated taps grow from normal size
                    // to 1.3 over 110 ms. onLikeClick runs in either case.
                    holder.likeIcon.animate().cancel()
                    holder.likeIcon.scaleX = 1f
                    holder.likeIcon.scaleY = 1f
                    holder.likeIcon.animate()
                        .scaleX(1.3f)
                        .scaleY(1.3f)
                        .setDuration(110L)
                        .withEndAction(app.ui.animation.ViewAction(holder.likeIcon, 10))
                        .start()
                }
                adapter.onLikeClick(comment)
            }
        }
    }
}
