package feature.post

import platform.NetworkComponent
import kotlinx.coroutines.launch
import navigation.newImageViewerIntent
import request.RequestSource
import app.buffer.ArchiveViewModel
import app.dispatch.DefaultState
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
import app.wallet2.WalletCallbacks
import androidx.lifecycle.lifecycleScope
import menus.MathUtils
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.google.android.gms.internal.play_billing.C_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import shared.CallbackDefaults
import androidx.fragment.app.Fragment
import settings.CollectionSettings
import sdk.gameimpl.TaggedHolder
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Log
import android.view.View

/**
 * Each constructor stores different types in the untyped fields. Every method casts them back to
 * the types of one particular constructor, so only call methods that match how the instance was
 * built.
 */
class FeedController : PostActionListener {

    /**
     * Returns null when the manifest lacks the key or the package cannot be found, so the caller
     * can fall back further.
     */
    fun readCrashlyticsFlag(context: Context): Boolean? {
        return try {
            val metadata = context.packageManager?.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA,
            )?.metaData
            // containsKey separates a missing key from an explicit false.
            if (metadata?.containsKey(CRASHLYTICS_COLLECTION_ENABLED) == true) {
                metadata.getBoolean(CRASHLYTICS_COLLECTION_ENABLED)
            } else {
                null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(LogTag, "Could not read data collection permission from manifest", e)
            null
        }
    }

    private var profileEnabled: Boolean = false
    private var permissions: Any? = null
    /**
     * Holds the post job set, the Crashlytics Boolean? flag, or other state, depending on the
     * constructor.
     */
    private var cache: Any?
    private val host: Any
    private val source: Any
    private var shareListener: Any? = null
    private val pendingCallbacks: Any

    constructor(
        context: Context,
        scenario: WalletCallbacks,
        permissions: PermissionBundle,
    ) {
        this.cache = C_2.j
        this.host = context
        this.source = scenario
        this.permissions = permissions
        this.shareListener = ArchiveViewModel(this, true)
        this.pendingCallbacks = ArchiveViewModel(this, false)
    }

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
        this.shareListener = executor
        this.pendingCallbacks = completion
        this.profileEnabled = demo
        this.cache = LinkedHashSet<Long>()
    }

    constructor(firebaseApp: NetworkComponent) {
        val lock = Any()
        this.permissions = lock
        this.shareListener = ProfileLoader()
        this.profileEnabled = false
        this.pendingCallbacks = ProfileLoader()
        firebaseApp.checkAvailable()
        val contextWrapper = firebaseApp.applicationContext
        this.source = firebaseApp
        this.host = contextWrapper.getSharedPreferences("com.google.firebase.crashlytics", 0)

        // A stored preference overrides the manifest. The default of true is never used because
        // contains is checked first.
        val metadataFlag = if ((host as SharedPreferences).contains(CRASHLYTICS_COLLECTION_ENABLED)) {
            (host as SharedPreferences).getBoolean(CRASHLYTICS_COLLECTION_ENABLED, true)
        } else {
            null
        }
        // Stays null when neither source has the flag, and isCrashlyticsEnabled then falls back to
        // collectionSettings.
        val manifestFlag = metadataFlag ?: readCrashlyticsFlag(contextWrapper)
        this.cache = manifestFlag
        // Completes the loader and sets profileEnabled only when collection is enabled at
        // construction time.
        synchronized(lock) {
            if (isCrashlyticsEnabled()) {
                (shareListener as ProfileLoader).setResult(null)
                profileEnabled = true
            }
        }
    }

    /**
     * permissions and shareListener stay null here, and profileEnabled stays false.
     */
    constructor(context: Context, source: RequestSource) {
        this.host = context.applicationContext
        this.source = source
        this.pendingCallbacks = CallbackDefaults.initial
        this.cache = DefaultState.initial
    }

    override fun onShare(post: DynamicPostModel) {
        val frag = host as Fragment
        @Suppress("UNCHECKED_CAST")
        val hostJobs = cache as LinkedHashSet<Long>
        android.support.v4.media.session.b_2.y(frag, (source as MultiTypeDispatcher), post, hostJobs)
    }

    override fun showPostMenu(post: DynamicPostModel, anchor: View) {
        MathUtils.showMenu(
            anchor,
            !(permissions as TaggedHolder).wasEditedOnce(post.id),
            PostCallback(this, post, 0),
            PostCallback(this, post, 1),
        )
    }

    override fun showPostPopup(post: DynamicPostModel, anchor: View) {
        val ownerFragment = host as Fragment
        if (!ownerFragment.isAdded()) return
        val context = ownerFragment.contextOrNull()
        // Falls back to 0 when the fragment has no context.
        val currentUserId = context?.let(UserSession2::getUserId) ?: 0
        val manager = ownerFragment.manager()
        MathUtils.showPopup(anchor, post, currentUserId, manager)
    }

    override fun openComments(post: DynamicPostModel, scrollToInput: Boolean) {
        val ownerFragment = host as Fragment
        val context = ownerFragment.contextOrNull() ?: return
        val postIdValue = post.postId
        // Non-positive ids get neither a cache entry nor a comments screen.
        if (postIdValue <= 0) return
        val existing = PostCache.cache[postIdValue]
        // Replaces the cached post and refreshes its timestamp but keeps any comments already
        // loaded. Eviction runs after the insert.
        PostCache.cache[postIdValue] = CachedPost(post, existing?.comments ?: emptyList(), System.currentTimeMillis())
        PostCache.evictOldest()
        val intent = Intent(context, DynamicCommentsActivity::class.java)
            .putExtra("extra_post_id", postIdValue)
            .putExtra("extra_initial_count", post.commentCount)
            .putExtra("extra_focus_comment", scrollToInput)
        ownerFragment.startActivity(intent)
    }

    override fun openImageViewer(post: DynamicPostModel, startIndex: Int) {
        val ownerFragment = host as Fragment
        val context = ownerFragment.contextOrNull() ?: return
        val imageUrls = post.imageUrls
        // No viewer opens without images. startIndex is passed through unchecked.
        if (imageUrls.isEmpty()) return
        val intent = newImageViewerIntent(context, imageUrls, startIndex)
        ownerFragment.startActivity(intent)
    }

    override fun openAuthorProfile(post: DynamicPostModel) {
        val ownerFragment = host as Fragment
        val context = ownerFragment.contextOrNull() ?: return
        // profileEnabled comes from the demo flag. Anonymous posts and non-positive author ids
        // never open a profile.
        if (!profileEnabled || post.isAnonymous) return
        val userId = post.authorUserId
        if (userId <= 0) return
        val intent = ViewUtils.newUserHomeIntent(context, userId)
        ownerFragment.startActivity(intent)
    }

    /**
     * Opens the share sheet for the post; nothing is recorded here.
     */
    override fun recordView(post: DynamicPostModel) {
        val postIdValue = post.postId
        if (postIdValue <= 0) return
        val ownerFragment = host as Fragment
        if (!ownerFragment.isAdded()) return
        ownerFragment.manager().showSharePostSheet(post)
    }

    override fun recordPostShown(post: DynamicPostModel) {
        val ownerFragment = host as Fragment
        val context = ownerFragment.contextOrNull()
        val currentUserId = context?.let(UserSession2::getUserId) ?: 0
        // Requires a signed-in user (id > 0) and a known author. The task runs in the fragment's
        // lifecycleScope and is cancelled with it.
        if (currentUserId <= 0 || post.authorUserId <= 0) return
        ownerFragment.lifecycleScope.launch(block = RecordAccessTask(this, post, currentUserId, null))
    }

    fun launchUpdates(
        transformKey: Function0<*>,
        checkVersion: Function0<*>,
    ) {
        val ownerFragment = host as Fragment
        // Uses the view lifecycle, so collection stops when the view is destroyed, even if the
        // fragment survives.
        val lifecycleOwner = ownerFragment.viewLifecycleOwner()
        lifecycleOwner.lifecycleScope.launch(block = LifecycleCollectTask(lifecycleOwner, transformKey, checkVersion, null))
    }

    @Synchronized
    fun isCrashlyticsEnabled(): Boolean {
        // A cached flag from the preference or manifest wins. Otherwise collectionSettings is read
        // under its own lock, and an IllegalStateException yields false.
        val temporaryFlag = cache as Boolean?
        val enabled = if (temporaryFlag != null) {
            temporaryFlag
        } else {
            try {
                val component = source as NetworkComponent
                component.checkAvailable()
                val processor = component.collectionSettings.get() as CollectionSettings
                synchronized(processor) {
                    processor.enabled
                }
            } catch (ignored: IllegalStateException) {
                false
            }
        }
        Log.isLoggable("FirebaseCrashlytics", 3)
        return enabled
    }

    companion object {
        private const val CRASHLYTICS_COLLECTION_ENABLED =
            "firebase_crashlytics_collection_enabled"

        private const val LogTag = "FirebaseCrashlytics"
    }
}
