package app.tasks

import android.view.View
import app.post.DynamicPostModel

/**
 * What a moment card (FeedLoader's MomentViewHolder) asks its screen to do. The feed's
 * FeedController and the comments screen's ObjectPool kind 7 implement it.
 */
interface PostActionListener {
    /** The like button. */
    fun onShare(post: DynamicPostModel)

    /** The bookmark button on the viewer's own post: the owner's menu (edit, delete). */
    fun showPostMenu(post: DynamicPostModel, anchor: View)

    /** The bookmark button on another author's post: the viewer's menu (report). */
    fun showPostPopup(post: DynamicPostModel, anchor: View)

    /** The card or its comment button; scrollToInput focuses the comment box. */
    fun openComments(post: DynamicPostModel, scrollToInput: Boolean)

    /** An image of the card's grid. */
    fun openImageViewer(post: DynamicPostModel, startIndex: Int)

    /** The author's avatar or name (never for anonymous posts). */
    fun openAuthorProfile(post: DynamicPostModel)

    /** The share button. */
    fun recordView(post: DynamicPostModel)

    /** The follow text beside the author. */
    fun recordPostShown(post: DynamicPostModel)
}
