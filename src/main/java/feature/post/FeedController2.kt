/*
 * Decides whether crash data collection is on, in this order: a flag stored in the
 * "com.google.firebase.crashlytics" preferences, else the firebase_crashlytics_collection_enabled
 * manifest meta-data, else the component's collection settings. The NetworkComponent constructor
 * reads the first two once into cache, then calls isCrashlyticsEnabled under its lock. That call
 * turns to the settings only when cache is null. The other two constructors fill the same fields
 * from a wallet scenario or a request source and read no flag.
 */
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
import app.layout.segment.AppHelpers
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
 * FeedController's constructors and members of other versions: Crashlytics' data-collection
 * arbiter (the Firebase constructor, the manifest/preference flag and isCrashlyticsEnabled, which the library has), a
 * wallet-scenario constructor over ArchiveViewModel and a request-source constructor. Nothing builds them (the feed and
 * relationship screens build the fragment form, which stays). Kept out of the build, under its own name.
 */
class FeedController2 {

    /**
     * Gives the manifest meta-data value, or null when the key is absent or the package lookup
     * fails, so a missing key means no choice rather than false.
     */
    fun readCrashlyticsFlag(context: Context): Boolean? {
        return try {
            val metadata = context.packageManager?.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA,
            )?.metaData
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

    /**
     * Set true by the NetworkComponent constructor once collection is found enabled.
     */
    private var profileEnabled: Boolean = false
    private var permissions: Any? = null
    /**
     * In the NetworkComponent path this holds the stored or manifest flag, with null meaning
     * neither was set; isCrashlyticsEnabled reads it back as Boolean?.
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

    constructor(firebaseApp: NetworkComponent) {
        val lock = Any()
        this.permissions = lock
        this.shareListener = ProfileLoader()
        this.profileEnabled = false
        this.pendingCallbacks = ProfileLoader()
        // checkAvailable runs before the component's applicationContext is read for the
        // preferences.
        firebaseApp.checkAvailable()
        val contextWrapper = firebaseApp.applicationContext
        this.source = firebaseApp
        this.host = contextWrapper.getSharedPreferences("com.google.firebase.crashlytics", 0)

        // The stored preference wins over the manifest: a stored false with a manifest true gives
        // false. The default true passed to getBoolean is never used, because contains was checked
        // first.
        val metadataFlag = if ((host as SharedPreferences).contains(CRASHLYTICS_COLLECTION_ENABLED)) {
            (host as SharedPreferences).getBoolean(CRASHLYTICS_COLLECTION_ENABLED, true)
        } else {
            null
        }
        val manifestFlag = metadataFlag ?: readCrashlyticsFlag(contextWrapper)
        this.cache = manifestFlag
        // Holding lock keeps the enabled check and the updates to shareListener and profileEnabled
        // together. When collection is enabled, shareListener gets a null result and
        // profileEnabled becomes true.
        synchronized(lock) {
            if (isCrashlyticsEnabled()) {
                (shareListener as ProfileLoader).setResult(null)
                profileEnabled = true
            }
        }
    }

    constructor(context: Context, source: RequestSource) {
        this.host = context.applicationContext
        this.source = source
        this.pendingCallbacks = CallbackDefaults.initial
        this.cache = DefaultState.initial
    }

    /**
     * Synchronized on this object, so its read of cache does not interleave with other
     * synchronized calls on the same instance.
     */
    @Synchronized
    fun isCrashlyticsEnabled(): Boolean {
        val temporaryFlag = cache as Boolean?
        val enabled = if (temporaryFlag != null) {
            temporaryFlag
        } else {
            // With no flag, the component's collection settings decide. If checkAvailable or the
            // settings read throws IllegalStateException, collection counts as off.
            try {
                val component = source as NetworkComponent
                component.checkAvailable()
                val processor = component.collectionSettings.get() as CollectionSettings
                // Reads enabled while holding the settings object's own lock.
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
