/*
 * Shows SVGA animations in SVGAImageView targets from an in-memory entity cache, keyed by
 * normalized url plus an optional pixel-size bucket. When nothing is cached, work falls back to a
 * download or a decode. load is the entry point: it tries the cache first, then hands remote .svga
 * urls to the network cache, sends other urls to Glide, and queues remaining svga sources on a
 * single-thread load executor. Concurrent loads of one sized key share a PendingRequest through
 * joinPending and the take methods. Every display step rechecks the view's bind_key tag, so a
 * rebound view ignores stale results, and memory callbacks empty the caches.
 */
package app.badge3

import com.solvifen.app.R
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import app.buffer.AgeCalculator
import app.core.refresh.SvgaPictureCache
import app.core.refresh.toggleSvgaPlayback
import app.network.SvgaCache as NetworkSvgaCache
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import app.memory.MemoryCallbacks
import app.memory.MemoryInfo
import app.memory.MemoryTrimListener
import app.text.normalizeKey
import app.vip.center.ActionDispatcher2
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.net.URL
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal object SvgaCache : MemoryTrimListener {
    /**
     * All view updates are posted here when a caller is not already on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds one permit, which releaseLoadPermit gives back at most once per AtomicBoolean.
     */
    val loadSemaphore = Semaphore(1)
    /**
     * Single thread, so queued load tasks run one at a time in submission order.
     */
    val loadExecutor = Executors.newSingleThreadExecutor()
    val decodeExecutor = Executors.newSingleThreadExecutor()
    /**
     * The limit uses the same tier expression as sizeOf's fallback, so both are in KB; if the tier
     * yields 32, the limit is 32768 KB.
     */
    val memoryCache = SvgaMemoryCache(MemoryInfo.selectByMemoryTier(16, 32, 56) * 1024)
    /**
     * Maps a sized key to the waiters of an in-flight load; putIfAbsent on this map decides which
     * caller starts the work.
     */
    val pendingRequests = ConcurrentHashMap<String, PendingRequest>()
    /**
     * preloadAll adds keys here as a second guard; a failed add rolls back the pending entry it
     * just inserted.
     */
    val pendingKeys = ConcurrentHashMap.newKeySet<String>()

    init {
        // Registers with MemoryCallbacks so that clear and onTrimMemory get called.
        MemoryCallbacks.listeners.addIfAbsent(this)
    }

    // Entities larger than the whole cache are not stored.
    fun putInCache(key: String, entity: SVGAVideoEntity) {
        if (sizeOf(entity) > memoryCache.maxSize()) return
        memoryCache.put(key, entity)
    }

    fun showOnMainThread(view: SVGAImageView, key: String, entity: SVGAVideoEntity, autoStart: Boolean) {
        // The view may have been rebound to another key since this was posted; a mismatched tag
        // drops the stale entity.
        if (view.getTag(R.id.bind_key) != key) return
        if (!canLoadInto(view)) return
        // Failures here are ignored so the drawable swap still happens.
        try {
            view.clearAnimation()
        } catch (e: Exception) {
        }
        view.setImageDrawable(SVGADrawable(entity))
        view.visibility = View.VISIBLE
        if (autoStart) view.toggleSvgaPlayback()
    }

    /**
     * Returns true as soon as an entity is found and the view can take it, even if the display
     * itself is posted for later.
     */
    fun showFromCache(target: SVGAImageView, url: String?, autoStart: Boolean, size: Int): Boolean {
        val key = cacheKeyOf(url) ?: return false
        val bucket = sizeBucket(size)
        val entity = cachedEntity(bucket, key)
        if (entity == null || !canLoadInto(target)) return false
        target.clearsAfterDetached = false
        val sizedKey = keyWithSize(bucket, key)
        // The tag is set before posting, so a later bind replaces it and the posted show then
        // bails out.
        target.setTag(R.id.bind_key, sizedKey)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMainThread(target, sizedKey, entity, autoStart)
        } else {
            mainHandler.post { showOnMainThread(target, sizedKey, entity, autoStart) }
        }
        return true
    }

    val availableMemory: Long
        get() {
            val runtime = Runtime.getRuntime()
            // Unused heap is max heap minus used heap; for example, max 256 MB, total 200 MB and
            // free 50 MB leave 106 MB.
            return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
        }

    // Returns the normalized cache key for a non-empty .svga url, otherwise null.
    fun cacheKeyOf(url: String?): String? {
        val trimmed = url?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return if (isSvgaUrl(trimmed)) trimmed.normalizeKey() else null
    }

    // Looks up the size-specific entry first, then falls back to the unsized one.
    fun cachedEntity(size: Int, key: String): SVGAVideoEntity? {
        // For example, size 64 and key k try "k@64px" and then "k"; size 0 tries only "k", because
        // keyWithSize leaves it unchanged.
        val entity = memoryCache.get(keyWithSize(size, key))
        if (entity == null) {
            if (size > 0) {
                return memoryCache.get(key)
            }
            return null
        }
        return entity
    }

    // Rounds a pixel size up to the next multiple of 32.
    fun sizeBucket(priority: Int): Int {
        // For example, 1 gives 32, 32 gives 32 and 33 gives 64; zero or a negative value gives 0,
        // meaning unsized.
        if (priority <= 0) return 0
        return ((priority + 31) / 32) * 32
    }

    // Cache weight in KB; unknown sizes count as a tenth of the cache.
    fun sizeOf(entity: SVGAVideoEntity): Int {
        val bytes = AgeCalculator.getSvgaBitmapBytes(entity)
        if (bytes <= 0L) {
            return MemoryInfo.selectByMemoryTier(16, 32, 56) * 1024 / 10
        }
        // Clamped so a tiny entity still weighs 1; for example, 1500 bytes weigh 1 KB and
        // 5,000,000 bytes weigh 4882 KB.
        return (bytes / 1024L).coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
    }

    // Needs four times the estimate free, but never less than 24,000,000 bytes.
    fun hasMemoryFor(estimatedBytes: Long? = null): Boolean {
        // For example, an estimate of 10,000,000 requires 40,000,000 bytes, while 3,000,000 gives
        // 12,000,000, which the floor raises to 24,000,000; null or negative counts as 0.
        val normalizedEstimate = estimatedBytes?.coerceAtLeast(0L) ?: 0L
        val floorBytes = 24_000_000L
        val requiredBytes = normalizedEstimate * 4L
        val effectiveRequired = if (requiredBytes < floorBytes) floorBytes else requiredBytes
        // On a shortfall both caches are cleared and the MemoryInfo timestamp is reset before one
        // more check; the result is false only if that check still fails.
        if (availableMemory < effectiveRequired || !MemoryInfo.hasEnoughMemory()) {
            clear()
            MemoryInfo.meminfoLimiter
            MemoryInfo.availableMemoryTimestamp = 0L
            if (availableMemory < effectiveRequired || !MemoryInfo.hasEnoughMemory()) {
                return false
            }
        }
        return true
    }

    fun isSvgaUrl(url: String): Boolean {
        // Fragment and query are cut before a case-insensitive extension check, so "A.SVGA?x=1#y"
        // counts as svga.
        val path = url.trim()
            .substringBefore('#')
            .substringBefore('?')
            .lowercase(Locale.ROOT)
        return path.endsWith(".svga")
    }

    fun canLoadInto(view: View): Boolean {
        if (!view.isAttachedToWindow) return false
        // A context that is not an Activity is accepted once the view is attached.
        val activity = view.context as? Activity ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

    // Adds the waiter to a running request; returns false when this call started a new one.
    fun joinPending(key: String, waiter: DecodeWaiter): Boolean {
        // If putIfAbsent loses a race, another caller has just inserted an entry, so the loop
        // retries and joins it.
        while (true) {
            val pending = pendingRequests[key]
            if (pending != null) {
                // Adds happen under the same lock that the take methods use when they copy the
                // list.
                synchronized(pending.callbacks) {
                    pending.callbacks.add(waiter)
                }
                return true
            }
            if (pendingRequests.putIfAbsent(key, PendingRequest(SystemClock.elapsedRealtime(), mutableListOf(waiter))) == null) {
                return false
            }
        }
    }

    fun showWithDynamicEntity(
        view: SVGAImageView,
        key: String,
        onFailure: () -> Unit,
        dynamicEntity: SVGADynamicEntity,
        onShown: (SVGAVideoEntity) -> Unit,
        entity: SVGAVideoEntity
    ) {
        // Uses the same stale-tag and attach guard as showOnMainThread.
        if (view.getTag(R.id.bind_key) != key || !canLoadInto(view)) return
        runCatching { view.clearAnimation() }
        // Any exception while building the drawable, in onShown or while starting playback is
        // reported once through onFailure.
        val result = runCatching {
            val drawable = SVGADrawable(entity, dynamicEntity)
            drawable.cleared = true
            view.setImageDrawable(drawable)
            onShown.invoke(entity)
            view.visibility = View.VISIBLE
            view.toggleSvgaPlayback()
        }
        if (result.isFailure) {
            onFailure.invoke()
        }
    }

    // Releases the load permit at most once.
    fun releaseLoadPermit(released: AtomicBoolean) {
        // Only the first call flips the flag and releases; exceptions from release are swallowed.
        if (released.compareAndSet(false, true)) {
            runCatching { loadSemaphore.release() }
        }
    }

    fun keyWithSize(size: Int, key: String): String {
        // For example, size 64 and key "k" give "k@64px"; size 0 keeps "k", so unsized entries
        // share a single cache slot.
        return if (size > 0) {
            "$key@${size}px"
        } else {
            key
        }
    }

    fun dispatchCallbacks(callbacks: List<Runnable>) {
        if (callbacks.isEmpty()) return
        // A single post runs every callback on the main thread in list order.
        mainHandler.post { callbacks.forEach(Runnable::run) }
    }

    fun prefetch(context: Context, urls: Collection<String?>) {
        // Blank and duplicate urls are dropped, and each request gets an empty completion, so
        // results are ignored here.
        val targetUrls = urls
            .asSequence()
            .mapNotNull { it?.trim()?.takeIf(String::isNotEmpty) }
            .distinct()
            .toList()
        if (targetUrls.isEmpty()) return
        targetUrls.forEach { url ->
            NetworkSvgaCache.requestSvga(context.applicationContext, url) { }
        }
    }

    fun wrapOnce(callback: SVGAParser.ParseCompletion): SVGAParser.ParseCompletion {
        val reference = AtomicReference<SVGAParser.ParseCompletion?>(callback)
        // Only the first outcome reaches the callback; a later one finds the reference empty.
        return object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                reference.getAndSet(null)?.onComplete(videoItem)
            }

            override fun onError() {
                reference.getAndSet(null)?.onError()
            }
        }
    }

    // Takes the waiters of a pending request, or only the given one if none is pending.
    fun takePendingOrSelf(key: String, waiter: DecodeWaiter): Pair<List<DecodeWaiter>, Long> {
        // Removing the entry makes this caller the sole owner of its waiters; with nothing
        // pending, the result is just the given waiter, timed from now.
        val pending = pendingRequests.remove(key)
            ?: return Pair(listOf(waiter), SystemClock.elapsedRealtime())
        val waiters = synchronized(pending.callbacks) {
            pending.callbacks.toList()
        }
        return Pair(waiters, pending.startedAtMs)
    }

    /**
     * Same as takePendingOrSelf, but returns null when nothing is pending, so the caller has no
     * waiter of its own to report.
     */
    fun takePending(key: String): Pair<List<DecodeWaiter>, Long>? {
        val pending = pendingRequests.remove(key) ?: return null
        val waiters = synchronized(pending.callbacks) {
            pending.callbacks.toList()
        }
        return Pair(waiters, pending.startedAtMs)
    }

    fun preloadAll(context: Context, urls: Collection<String?>, count: Int, priority: Int = 0, onLoaded: ActionDispatcher2? = null) {
        val size = sizeBucket(priority)
        // Takes at most count distinct non-blank urls; a negative count takes none.
        val targetUrls = urls
            .asSequence()
            .mapNotNull { it?.trim()?.takeIf(String::isNotEmpty) }
            .distinct()
            .take(count.coerceAtLeast(0))
            .toList()
        if (targetUrls.isEmpty()) return

        targetUrls.forEach { url ->
            val key0 = url.normalizeKey()
            val entity = cachedEntity(size, key0)
            if (entity != null) {
                // A cache hit skips the download and posts onLoaded to the main thread with the
                // original url.
                onLoaded?.let { onLoadedCallback -> mainHandler.post { onLoadedCallback(url, entity) } }
                return@forEach
            }
            val key = keyWithSize(size, key0)
            // A placeholder with no waiters marks the load as in flight; if an entry already
            // exists, this url is skipped.
            val firstPending = PendingRequest(SystemClock.elapsedRealtime(), mutableListOf())
            if (pendingRequests.putIfAbsent(key, firstPending) != null) return@forEach
            if (!pendingKeys.add(key)) {
                pendingRequests.remove(key)
                return@forEach
            }
            // The callback receives both the sized key and the unsized key0, along with the
            // bucket.
            NetworkSvgaCache.requestSvga(
                context.applicationContext,
                url,
                PreloadFileCallback(key, context, key0, url, size, onLoaded)
            )
        }
    }

    override fun clear() {
        // A failed eviction is ignored so the picture cache is still cleared.
        runCatching { memoryCache.evictAll() }
        SvgaPictureCache.clearAll()
    }

    override fun onTrimMemory(level: Int) {
        // Levels below 10 return without evicting anything.
        if (level < 10) return
        runCatching { memoryCache.evictAll() }
        SvgaPictureCache.clearAll()
    }

    fun load(
        context: Context,
        view: SVGAImageView,
        url: String?,
        file: File? = null,
        autoStart: Boolean = true,
        parseFailureType: Boolean = true,
        onError: (() -> Unit)? = null,
        sizeHint: Int = 0
    ) {
        if (autoStart) {
            view.clearsAfterDetached = false
        }
        // The cache fast path is tried only for url loads that start playback automatically.
        if (file == null && autoStart && showFromCache(view, url, true, sizeHint)) return

        // Remote .svga urls go straight to the downloader.
        if (file == null && url != null && !url.isBlank() && isSvgaUrl(url)) {
            // Here the tag is the raw url, not a sized key, and the callback checks against that
            // same url.
            view.setTag(R.id.bind_key, url)
            try {
                view.clearAnimation()
            } catch (e: Exception) {
            }
            // The old frame is removed so it does not show during the download.
            view.setImageDrawable(null)
            NetworkSvgaCache.requestSvga(
                context,
                url,
                SvgaFileReadyCallback(view, url, onError, context, url, autoStart, parseFailureType, sizeHint)
            )
            return
        }

        // The key comes from the url if present, else the file path, else the empty string, which
        // leads to the error branch below.
        val key = if (!url.isNullOrBlank()) {
            url.normalizeKey()
        } else if (file != null) {
            file.absolutePath.normalizeKey()
        } else {
            ""
        }
        val bucket = sizeBucket(sizeHint)
        val sizedKey = keyWithSize(bucket, key)
        // The tag is set before any async work so later results can be matched against it.
        view.setTag(R.id.bind_key, sizedKey)
        if (!url.isNullOrBlank() || file != null) {
            try {
                view.clearAnimation()
            } catch (e: Exception) {
            }
            view.setImageDrawable(null)
            if (autoStart) {
                val entity = cachedEntity(bucket, key)
                if (entity != null) {
                    if (view.getTag(R.id.bind_key) != sizedKey) return
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        showOnMainThread(view, sizedKey, entity, true)
                        return
                    }
                    mainHandler.post { showOnMainThread(view, sizedKey, entity, true) }
                    return
                }
            }
            // With no file, any url reaching this point is not .svga, because those returned
            // earlier, so it goes to Glide.
            if (file == null && !isSvgaUrl(url ?: "")) {
                // Not an svga resource: let Glide show it as a plain image.
                if (view.getTag(R.id.bind_key) == sizedKey) {
                    view.clearAnimation()
                    view.visibility = View.VISIBLE
                    Glide.with(view).load(url).into(view)
                }
            } else {
                val parsedUrl: URL? = try {
                    // A blank url with a file uses the file's URI; a malformed url becomes null
                    // and takes the error path.
                    if (!url.isNullOrBlank()) URL(url) else file?.toURI()?.toURL()
                } catch (e: Exception) {
                    null
                }
                if (parsedUrl == null) {
                    view.clearAnimation()
                    view.setImageDrawable(null)
                    view.visibility = View.INVISIBLE
                    // onError fires only if the view is still attached and its Activity is alive.
                    if (onError != null && canLoadInto(view)) {
                        onError.invoke()
                    }
                } else {
                    try {
                        val waiter = DecodeWaiter(view, onError)
                        // Without autoStart a task is always queued; with autoStart only the
                        // caller that created the pending entry queues one, and the others wait as
                        // waiters.
                        if (!autoStart || !joinPending(sizedKey, waiter)) {
                            loadExecutor.execute(
                                SvgaLoadTask(
                                    autoStart, view, sizedKey, waiter, file, context, key, url,
                                    parsedUrl, bucket, parseFailureType, onError, sizeHint
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // An exception while scheduling hides the view and reports onError.
                        view.clearAnimation()
                        view.setImageDrawable(null)
                        view.visibility = View.INVISIBLE
                        onError?.invoke()
                    }
                }
            }
        } else {
            // With neither url nor file, the view is hidden and onError is called without an
            // attach check.
            view.clearAnimation()
            view.setImageDrawable(null)
            view.visibility = View.INVISIBLE
            onError?.invoke()
        }
    }
}
