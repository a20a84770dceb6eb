/*
 * Bundles several unrelated helpers into one Factory class. Each constructor picks a `kind` and
 * puts different objects into the untyped `source` and `cache` fields. Every method casts those
 * fields to the types that one constructor stored, and no method checks `kind`, so a method works
 * only on an instance built by its matching constructor. The helpers are: engine download routing
 * (kind 6), a mutex-guarded cached value (kind 2), a loader dump and name (kind 3), a
 * manifest-driven backend factory lookup (kind 5), action mode callbacks (kind 0) and a
 * ServiceClient factory (kind 4).
 */
package app.engine

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.BaseBundle
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import collections.SimpleMap
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import clients.ServiceClient
import concurrency.ExecutionContext
import downloads.DownloadConfig
import extras.DefaultExtras
import holders.InstanceHolder
import inject.Factory
import inject.Provider2
import listeners.ToggleListener
import app.ui.core.ViewProvider
import loaders.LoaderInfo
import loaders.LoaderViewModel
import sync.segments.MutexFactory
import sync.segments.MutexLock
import menus.MenuModel
import app.store2.MenuWrapper
import models.ModelProvider
import modes.SupportActionMode
import app.entertainment.game.Fetch
import services.Service
import timing.CachedValue
import app.entertainment.game.ElapsedRealtimeRef
import app.shake.Analytics
import app.util3.AppUtils
import views.InsetsCompat
import views.InsetsRequester
import app.state2.PermissionRequest
import java.io.File
import java.io.PrintWriter
import java.lang.reflect.InvocationTargetException
import java.util.Collections

/**
 * Calling a method on an instance built by the wrong constructor makes its `as` cast fail at
 * runtime, because `source` or `cache` holds another type or null.
 */
class EngineHost : Factory {

    /**
     * Set to 0, 2, 3, 4, 5 or 6 by the constructors, or to any value passed to the Int
     * constructor; only toString reads it.
     */
    val kind: Int
    var source: Any? = null
    var cache: Any? = null

    /**
     * Kind 0 is the form that onDestroyActionMode and onPrepareActionMode expect: `source` is the
     * callback and `cache` is the entry.
     */
    constructor(delegate: CacheEntry, callback: PermissionRequest) {
        kind = 0
        cache = delegate
        source = callback
    }

    /**
     * Only kind 2 gives `source` a mutex; every other value leaves both fields null. `cache`
     * starts null, so the first getCached call always runs its loader.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> {
                val clock = ElapsedRealtimeRef.instance
                source = MutexFactory.create()
            }
        }
    }

    /**
     * A null `cache` marks the backend map as not yet built; getBackendFactory fills it lazily on
     * first use.
     */
    constructor(context: Context) {
        kind = 5
        cache = null
        source = context
    }

    /**
     * Kind 4 is the form that get() expects: a provider in `source` and a holder in `cache`.
     */
    constructor(provider: Provider2, holder: InstanceHolder) {
        kind = 4
        source = provider
        cache = holder
    }

    /**
     * Kind 3 stores the LoaderViewModel taken from `store`. It uses the same key form as androidx
     * ViewModelProvider's default key, so repeated lookups in one store share one model.
     */
    constructor(owner: LifecycleOwner, store: ViewModelStore) {
        kind = 3
        source = owner
        val factory = LoaderViewModel.factory
        val extras = DefaultExtras.empty
        val provider = ModelProvider(store, factory, extras)
        val modelClass = LoaderViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        cache = provider.getModel(
            modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName"
        ) as LoaderViewModel
    }

    /**
     * Kind 6 keeps two DownloadConfig objects: index 0 in `source` serves apiVersion 1, index 1 in
     * `cache` serves apiVersion 5. Each core directory includes the SDK version, so different SDK
     * versions keep separate cores, while the cache directories are shared across versions.
     */
    constructor(context: Context, utils: AppUtils) {
        kind = 6
        source = DownloadConfig(utils, 0).apply {
            coreDir = File(context.filesDir, "sud/mgp/sudcore/${Analytics.sdkVersion()}").absolutePath
            cacheDir = File(context.cacheDir, "sud/mgp/sudcache").absolutePath
        }
        cache = DownloadConfig(utils, 1).apply {
            coreDir = File(context.filesDir, "sud/mgp/utcore/${Analytics.sdkVersion()}").absolutePath
            cacheDir = File(context.cacheDir, "sud/mgp/utcache").absolutePath
        }
    }

    /**
     * Routes by apiVersion. Any version other than 1 or 5 is reported through the listener with
     * code -1 and returns 0L instead of throwing. For example, apiVersion 3 produces onError(-1,
     * "...engine=3", null) and returns 0.
     */
    internal fun requestEngine(
        apiVersion: Int,
        param: Fetch,
        url: String,
        listener: ViewProvider
    ): Long {
        if (1 == apiVersion) {
            return (source as DownloadConfig).requestEngine(
                apiVersion,
                param,
                url,
                listener
            )
        }
        if (5 == apiVersion) {
            return (cache as DownloadConfig).requestEngine(
                apiVersion,
                param,
                url,
                listener
            )
        }
        listener.onError(-1, "不支持engine=$apiVersion", null)
        return 0L
    }

    /**
     * Uses the same routing as requestEngine, but an unsupported version is reported through
     * onError with only a message.
     */
    fun stopEngine(apiVersion: Int, listener: ToggleListener) {
        if (1 == apiVersion) {
            (source as DownloadConfig).stopEngine(apiVersion, listener)
            return
        }
        if (5 == apiVersion) {
            (cache as DownloadConfig).stopEngine(apiVersion, listener)
            return
        }
        listener.onError("不支持engine=$apiVersion")
    }

    /**
     * Kind 3 only. It prints nothing when there are no loaders. The loop ends through the `return`
     * once `i` reaches the count, and it re-reads `viewModel.loaders` on each pass.
     */
    fun dump(prefix: String, writer: PrintWriter) {
        val viewModel = cache as LoaderViewModel
        if (viewModel.loaders.count > 0) {
            writer.print(prefix)
            writer.println("Loaders:")
            val innerPrefix = "$prefix    "
            var i = 0
            while (true) {
                val loaders = viewModel.loaders
                if (i >= loaders.count) {
                    return
                }
                // `valueAt(i)` and `keys[i]` use the same index, so each printed key is paired
                // with its own info.
                val info = loaders.valueAt(i) as LoaderInfo
                writer.print(prefix)
                writer.print("  #")
                writer.print(viewModel.loaders.keys[i])
                writer.print(": ")
                writer.println(info.toString())
                writer.print(innerPrefix)
                writer.print("mId=")
                // mId, mArgs, mProcessingChange and the waiting flags are written as fixed
                // literals, so those fields print the same for every loader.
                writer.print(0)
                writer.print(" mArgs=")
                writer.println(null as Any?)
                writer.print(innerPrefix)
                writer.print("mLoader=")
                writer.println(info.loader)
                val loader = info.loader
                val loaderPrefix = "$innerPrefix  "
                writer.print(loaderPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mListener=")
                writer.println(loader.listener)
                // These lines appear only when one of the flags is set, which keeps the output
                // short for idle loaders.
                if (loader.started || loader.contentChanged) {
                    writer.print(loaderPrefix)
                    writer.print("mStarted=")
                    writer.print(loader.started)
                    writer.print(" mContentChanged=")
                    writer.print(loader.contentChanged)
                    writer.print(" mProcessingChange=")
                    writer.println(false)
                }
                if (loader.abandoned || loader.reset) {
                    writer.print(loaderPrefix)
                    writer.print("mAbandoned=")
                    writer.print(loader.abandoned)
                    writer.print(" mReset=")
                    writer.println(loader.reset)
                }
                if (loader.task != null) {
                    writer.print(loaderPrefix)
                    writer.print("mTask=")
                    writer.print(loader.task)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (loader.cancellingTask != null) {
                    writer.print(loaderPrefix)
                    writer.print("mCancellingTask=")
                    writer.print(loader.cancellingTask)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                // The callbacks block is skipped entirely when the info has no callbacks.
                val callbacks = info.callbacks
                if (callbacks != null) {
                    writer.print(innerPrefix)
                    writer.print("mCallbacks=")
                    writer.println(callbacks)
                    val callbacksPrefix = "$innerPrefix  "
                    writer.print(callbacksPrefix)
                    writer.print("mDeliveredData=")
                    writer.println(callbacks.deliveredData)
                }
                writer.print(innerPrefix)
                writer.print("mData=")
                val data = info.loadedData()
                // Data prints as its simple class name plus the identity hash of the object,
                // e.g. "String{1b6d3586}".
                val builder = StringBuilder(64)
                if (data == null) {
                    builder.append("null")
                } else {
                    val dataClass = data.javaClass
                    builder.append(dataClass.simpleName)
                    builder.append("{")
                    builder.append(Integer.toHexString(System.identityHashCode(data)))
                    builder.append("}")
                }
                writer.println(builder.toString())
                writer.print(innerPrefix)
                writer.print("mStarted=")
                // This mStarted comes from `activeCount > 0` and is separate from the loader's own
                // `started` flag printed above.
                writer.println(info.activeCount > 0)
                i++
            }
        }
    }

    // Returns the cached value when it belongs to [key] and is not older than [minTimestamp];
    // otherwise runs [loader] under the lock and caches a non-null result.
    suspend fun getCached(key: Int?, minTimestamp: Long, loader: suspend () -> Any?): Any? {
        // Kind 2 only. The lock is held while `loader` runs, so concurrent callers run one at a
        // time. A waiting caller can then hit the value just cached if its `minTimestamp` allows.
        // The `finally` unlocks on a hit, on a null result and on an exception.
        val mutex = source as MutexLock
        mutex.lock()
        try {
            val cached = cache as CachedValue?
            if (cached != null && cached.key == key && cached.timestamp >= minTimestamp) {
                return cached.value
            }
            // The timestamp is taken before the loader runs, so an entry records when its load
            // started. With `minTimestamp` 1000, an entry stamped 1200 is returned, while one
            // stamped 900 triggers a reload.
            val timestamp = (ElapsedRealtimeRef.instance.invoke() as Number).toLong()
            // A null result is not cached and leaves the previous entry in place, so the next call
            // loads again.
            val result = loader() ?: return null
            cache = CachedValue(key, timestamp, result)
            return result
        } finally {
            mutex.unlock(null)
        }
    }

    /**
     * Kind 5 only. The first call builds a map from backend name to factory class name and stores
     * it in `cache`; later calls reuse that map, even when it is empty.
     */
    fun getBackendFactory(name: String): CctBackendFactory? {
        if (cache == null) {
            val context = source as Context
            var bundle: BaseBundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    bundle = null
                } else {
                    // 128 is PackageManager.GET_META_DATA; without it `metaData` is not filled in.
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java),
                        128
                    )
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        bundle = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }
            val map: Map<*, *>
            if (bundle == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                // The empty map is still cached below, so the metadata lookup is not retried on
                // later calls.
                map = Collections.EMPTY_MAP
            } else {
                // Each "backend:<class>" entry lists the backend names served by that factory class.
                val backends = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // substring(8) drops the 8-character "backend:" prefix. For example, key
                    // "backend:a.B" with value "x, y" maps both "x" and "y" to "a.B". If two keys
                    // list the same name, whichever is visited last wins.
                    if (value is String && key.startsWith("backend:")) {
                        val names = value.split(",")
                        for (part in names) {
                            // Trimming removes spaces and control characters, and the isNotEmpty
                            // check skips empty pieces such as those from "x,,y".
                            val trimmed = part.trim { it <= ' ' }
                            if (trimmed.isNotEmpty()) {
                                backends[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                map = backends
            }
            cache = map
        }
        // An unknown name returns null before any reflection happens.
        val className = (cache as Map<*, *>)[name] as String? ?: return null
        try {
            // The class needs a no-argument constructor, and each call creates a new instance. The
            // caught reflection failures are logged and end in the null return below.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    /**
     * Kind 0 only. It first forwards the destroy to the wrapped callback, then tears down the
     * popup and view, clears `actionMode`, re-requests insets and finally notifies the entry.
     */
    fun onDestroyActionMode(mode: SupportActionMode) {
        val callback = source as PermissionRequest
        val wrapper = callback.getActionModeWrapper(mode)
        (callback.wrappedCallback as ActionMode.Callback).onDestroyActionMode(wrapper)
        val delegate = cache as CacheEntry
        // Removing the pending `showActionModePopup` runnable keeps the popup from appearing after
        // the mode has ended.
        if (delegate.actionModePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            // Cancelling the earlier fade keeps two animators from driving the same view. The new
            // animator is stored in `fadeAnim` so that the next call can cancel it.
            val previous = delegate.fadeAnim
            if (previous != null) {
                previous.cancel()
            }
            val animator = InsetsRequester.animate(delegate.actionModeView)
            animator.alpha(0.0f)
            delegate.fadeAnim = animator
            animator.setListener(FadeListener(this, 2))
        }
        delegate.actionMode = null
        val subDecor = delegate.subDecor
        val animators = InsetsRequester.animators
        InsetsCompat.requestApplyInsets(subDecor)
        delegate.onActionModeDestroyed()
    }

    /**
     * Kind 0 only. Menu wrappers are cached per MenuModel in `callback.menus`, so repeated
     * prepares for one model hand the same Menu to the wrapped callback.
     */
    fun onPrepareActionMode(mode: SupportActionMode, menuModel: MenuModel): Boolean {
        val subDecor = (cache as CacheEntry).subDecor
        val animators = InsetsRequester.animators
        InsetsCompat.requestApplyInsets(subDecor)
        val callback = source as PermissionRequest
        val wrapper = callback.getActionModeWrapper(mode)
        val menus = callback.menus as SimpleMap
        var menu = menus.get(menuModel) as Menu?
        if (menu == null) {
            menu = MenuWrapper(callback.context as Context, menuModel)
            menus.put(menuModel, menu)
        }
        return (callback.wrappedCallback as ActionMode.Callback).onPrepareActionMode(wrapper, menu)
    }

    /**
     * Kind 4 only. Each call asks the provider for a service, pairs it with the holder's current
     * instance and returns a new ServiceClient.
     */
    override fun get(): Any {
        val service = (source as Provider2).get() as Service
        val context = (cache as InstanceHolder).instance as ExecutionContext
        return ServiceClient(service, context)
    }

    /**
     * Only kind 3 has a custom form; every other kind falls back to Any.toString.
     */
    override fun toString(): String {
        when (kind) {
            // Output looks like "LoaderManager{1a2b in MainActivity{3c4d}}". The second hash is of
            // the owner.
            3 -> {
                val builder = StringBuilder(128).append("LoaderManager{")
                    .append(Integer.toHexString(System.identityHashCode(this))).append(" in ")
                val ownerClass = (source as LifecycleOwner).javaClass
                return builder.append(ownerClass.simpleName).append("{")
                    .append(Integer.toHexString(System.identityHashCode(source))).append("}}").toString()
            }

            else -> return super.toString()
        }
    }

}
