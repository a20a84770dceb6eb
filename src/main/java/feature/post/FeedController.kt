/*
 * Handles the actions a post feed raises for its owning Fragment: opening comments, images and
 * author profiles, showing menus and the share sheet, toggling likes and recording views.
 * Collaborators are stored as Any and cast back at each use, so the constructor's parameter types
 * fix what they really are. Navigation methods return quietly when the fragment has no context, is
 * not added, or a post or user id is not positive. Background work runs as coroutines on the
 * fragment's lifecycle scopes, and RecordAccessTask receives the controller itself.
 */
package feature.post

import kotlinx.coroutines.launch
import app.dispatch4.MultiTypeDispatcher
import app.dynamic.comments.CachedPost
import app.dynamic.comments.PostCache
import app.layout.segment.showSharePostSheet
import app.network.ProfileApi
import app.post.DynamicPostModel
import app.profile.ui.ViewUtils
import app.session2.UserSession2
import app.tasks.LifecycleCollectTask
import app.tasks.PostActionListener
import app.tasks.PostCallback
import app.tasks.RecordAccessTask
import app.tasks.togglePostLike
import androidx.lifecycle.lifecycleScope
import app.menu.PostMenus
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity
import androidx.fragment.app.Fragment
import sdk.gameimpl.TaggedHolder
import android.content.Intent
import android.view.View

class FeedController : PostActionListener {

    /**
     * Set from the constructor's demo flag; while false, author profile taps do nothing.
     */
    private var profileEnabled: Boolean = false
    private var permissions: Any? = null
    private var cache: Any?
    internal val host: Any
    internal val source: Any
    internal var profileApi: Any? = null
    internal val pendingCallbacks: Any

    internal constructor(
        host: Fragment,
        repo: MultiTypeDispatcher,
        permissions: TaggedHolder,
        executor: ProfileApi,
        completion: (DynamicPostModel) -> Any?,
        demo: Boolean
    ) {
        this.host = host
        this.source = repo
        this.permissions = permissions
        this.profileApi = executor
        this.pendingCallbacks = completion
        this.profileEnabled = demo
        // One set per controller, handed to every togglePostLike call so whatever it tracks
        // persists between taps.
        this.cache = LinkedHashSet<Int>()
    }

    /**
     * This share callback delegates to togglePostLike with the dispatcher and the controller's
     * set.
     */
    override fun onShare(post: DynamicPostModel) {
        val frag = host as Fragment
        @Suppress("UNCHECKED_CAST")
        val hostJobs = cache as LinkedHashSet<Int>
        frag.togglePostLike(source as MultiTypeDispatcher, post, hostJobs)
    }

    override fun showPostMenu(post: DynamicPostModel, anchor: View) {
        // The flag passed stays true until the permissions holder reports the post as edited once;
        // the two callbacks differ only by their 0 and 1 index.
        PostMenus.showOwnerMenu(
            anchor,
            !(permissions as TaggedHolder).wasEditedOnce(post.id),
            PostCallback(this, post, 0),
            PostCallback(this, post, 1),
        )
    }

    override fun showPostPopup(post: DynamicPostModel, anchor: View) {
        val ownerFragment = host as Fragment
        if (!ownerFragment.isAdded()) return
        val context = ownerFragment.context
        // Falls back to 0 when the fragment has no context.
        val currentUserId = context?.let(UserSession2::getUserId) ?: 0
        val manager = ownerFragment.childFragmentManager
        PostMenus.showViewerMenu(anchor, post, currentUserId, manager)
    }

    override fun openComments(post: DynamicPostModel, scrollToInput: Boolean) {
        val ownerFragment = host as Fragment
        val context = ownerFragment.context ?: return
        val postIdValue = post.id
        // Ids of zero or below are rejected before any cache write.
        if (postIdValue <= 0) return
        val existing = PostCache.cache[postIdValue]
        // Replaces the cached model but keeps comments already loaded: post 42 cached with 3
        // comments gets the new model, the same 3 comments and a fresh timestamp, and eviction
        // runs only after this write.
        PostCache.cache[postIdValue] = CachedPost(post, existing?.comments ?: emptyList(), System.currentTimeMillis())
        PostCache.evictIfNeeded()
        val intent = Intent(context, DynamicCommentsActivity::class.java)
            .putExtra("extra_post_id", postIdValue)
            .putExtra("extra_initial_count", post.commentCount)
            .putExtra("extra_focus_comment", scrollToInput)
        ownerFragment.startActivity(intent)
    }

    override fun openImageViewer(post: DynamicPostModel, startIndex: Int) {
        val ownerFragment = host as Fragment
        val context = ownerFragment.context ?: return
        val imageUrls = post.imageUrls
        // A post without images opens nothing.
        if (imageUrls.isEmpty()) return
        val intent = MomentImageViewerActivity.newIntent(context, imageUrls, startIndex)
        ownerFragment.startActivity(intent)
    }

    override fun openAuthorProfile(post: DynamicPostModel) {
        val ownerFragment = host as Fragment
        val context = ownerFragment.context ?: return
        // Anonymous posts never open a profile, even when profiles are enabled.
        if (!profileEnabled || post.isAnonymous) return
        val userId = post.authorUserId
        if (userId <= 0) return
        val intent = ViewUtils.newUserHomeIntent(context, userId)
        ownerFragment.startActivity(intent)
    }

    override fun recordView(post: DynamicPostModel) {
        val postIdValue = post.id
        if (postIdValue <= 0) return
        val ownerFragment = host as Fragment
        if (!ownerFragment.isAdded()) return
        // The sheet is attached to this fragment's child manager, which is only reachable while
        // the fragment is added, hence the check above.
        ownerFragment.childFragmentManager.showSharePostSheet(post)
    }

    override fun recordPostShown(post: DynamicPostModel) {
        val ownerFragment = host as Fragment
        val context = ownerFragment.context
        val currentUserId = context?.let(UserSession2::getUserId) ?: 0
        // Both viewer and author need positive ids; a viewer id of 0 from a missing context
        // records nothing.
        if (currentUserId <= 0 || post.authorUserId <= 0) return
        // Runs in the fragment's own lifecycleScope, so the task is cancelled when the fragment is
        // destroyed, not when its view is.
        ownerFragment.lifecycleScope.launch { RecordAccessTask(this@FeedController, post, currentUserId).invokeSuspend() }
    }

    fun launchUpdates(
        transformKey: Function0<*>,
        checkVersion: Function0<*>,
    ) {
        val ownerFragment = host as Fragment
        // viewLifecycleOwner throws unless the fragment's view exists, so call this only while the
        // view is alive; the collection then stops with the view.
        val lifecycleOwner = ownerFragment.viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // The unchecked casts treat both functions as returning Unit, so any value they return
            // is ignored.
            LifecycleCollectTask(lifecycleOwner, transformKey as () -> Unit, checkVersion as () -> Unit).invokeSuspend()
        }
    }

}
