/*
 * Loads SVGA animations into SVGAImageViews using an in-memory entity cache, file fetches through
 * the network cache and work on one background thread. play() gives the view a unique request tag,
 * then shows a cached entity right away or requests the file. Each later step rechecks that tag,
 * so a view reused for a newer request ignores stale results. loadEntity merges concurrent loads
 * of one key into a single task by queuing callbacks under memoryLock, which also guards the
 * cache. Memory checks decide which files may be decoded, and trim events empty the caches.
 */
package app.cache2

import com.solvifen.app.R
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import app.cache.LruCache
import app.dispatch4.ReflectUtils
import app.core.refresh.SvgaAnimatorPool
import app.badge3.SvgaCache as BadgeSvgaCache
import com.opensource.svgaplayer.SVGADrawable
import app.memory.MemoryCallbacks
import app.memory.MemoryInfo
import app.memory.MemoryTrimListener
import app.network.SvgaCache as NetworkSvgaCache
import app.vip.center.SwitchFunction
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import app.text.normalizeKey
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore

object SvgaCache : MemoryTrimListener {
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread runs queued check and load tasks one at a time, in the order they were
     * submitted.
     */
    val executor = Executors.newSingleThreadExecutor()
    val decodeSemaphore = Semaphore(1)
    /**
     * Files above 8 000 000 bytes are never accepted for decoding.
     */
    private const val MAX_FILE_BYTES = 8_000_000L
    /**
     * Guards both memoryCache and pendingCallbacks.
     */
    val memoryLock = Any()
    val memoryCache = LruCache<String, SVGAVideoEntity>(1, true, 0.75f, 1)
    /**
     * Callbacks waiting on an in-flight load, keyed by cache key. removePendingCallbacks hands
     * over the whole list and drops the key.
     */
    val pendingCallbacks = LinkedHashMap<String, MutableList<(SVGAVideoEntity) -> Unit>>()

    init {
        MemoryCallbacks.listeners.addIfAbsent(this)
    }

    fun getCachedEntity(key: String): SVGAVideoEntity? = synchronized(memoryLock) {
        memoryCache.get(key)
    }

    fun removePendingCallbacks(key: String): List<(SVGAVideoEntity) -> Unit>? = synchronized(memoryLock) {
        pendingCallbacks.remove(key)
    }

    override fun clear() {
        synchronized(memoryLock) {
            memoryCache.clear()
        }
    }

    /**
     * Accepts only files from 1 to 8 000 000 bytes, and flushes the caches once to make room
     * before refusing. An unreadable length counts as 0 and is refused.
     */
    fun isFileCacheable(file: File): Boolean {
        val length = runCatching { file.length() }.getOrDefault(0L)
        if (length <= 0L || length > MAX_FILE_BYTES) {
            return false
        }
        if (hasMemoryFor(length)) {
            return true
        }

        clearCache()
        return hasMemoryFor(length)
    }

    fun hasMemoryFor(length: Long): Boolean {
        val runtime = Runtime.getRuntime()
        val usedMemory = runtime.totalMemory() - runtime.freeMemory()
        val availableMemory = runtime.maxMemory() - usedMemory
        // The requirement is six times the file size, never below 24 000 000 bytes. A 1 000
        // 000-byte file needs 24 000 000 bytes, and a 5 000 000-byte file needs 30 000 000.
        val requiredMemory = maxOf(length.coerceAtLeast(0L) * 6, 24_000_000L)
        if (availableMemory < requiredMemory || !MemoryInfo.hasEnoughMemory()) {
            // Free the caches, force a fresh memory reading and check once more.
            clearCache()
            MemoryInfo.availableMemoryTimestamp = 0L
            val retryRuntime = Runtime.getRuntime()
            val retryUsedMemory = retryRuntime.totalMemory() - retryRuntime.freeMemory()
            val retryAvailableMemory = retryRuntime.maxMemory() - retryUsedMemory
            return retryAvailableMemory >= requiredMemory && MemoryInfo.hasEnoughMemory()
        }
        return true
    }

    /**
     * A detached view never qualifies. A view whose context is not an Activity only needs to be
     * attached.
     */
    fun canShowOn(view: View): Boolean {
        if (!view.isAttachedToWindow) {
            return false
        }
        val activity = view.context as? Activity ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Rechecks the tag first, because the entity may arrive after the view was handed to a newer
     * request. A view tagged for reverse is restarted through SvgaAnimatorPool with its flag set.
     * When ReflectUtils.isEnabled(), the view leaves the pool and animates itself. Otherwise the
     * pool starts it with the flag cleared.
     */
    fun showEntity(
        view: SVGAImageView,
        expectedTag: String,
        entity: SVGAVideoEntity,
        onLoaded: () -> Unit,
    ) {
        if (view.getTag(R.id.svga_placeholder_tag) != expectedTag || !canShowOn(view)) return
        try {
            view.clearAnimation()
        } catch (_: Exception) {
        }
        view.setImageDrawable(SVGADrawable(entity))
        view.visibility = View.VISIBLE
        onLoaded()
        if (view.getTag(R.id.svga_reverse_tag) == true) {
            view.stopAnimation(false)
            SvgaAnimatorPool.start(view, 0, true)
        } else if (ReflectUtils.isEnabled()) {
            SvgaAnimatorPool.removeView(view)
            view.startAnimation()
        } else {
            SvgaAnimatorPool.start(view, 0, false)
        }
    }

    fun play(
        context: Context,
        view: SVGAImageView,
        url: String?,
        timeoutMs: Long,
        onLoaded: () -> Unit,
        onFailure: () -> Unit,
    ) {
        // A null or blank URL clears and hides the view and reports failure at once.
        val value = url?.trim().orEmpty()
        if (value.isEmpty()) {
            view.clearAnimation()
            view.setImageDrawable(null)
            view.visibility = View.INVISIBLE
            onFailure()
            return
        }
        val key = value.normalizeKey()
        // The nanosecond suffix makes each call's tag unique, even for the same URL, so earlier
        // requests on this view become stale.
        val expectedTag = "$key#${SystemClock.elapsedRealtimeNanos()}"
        view.setTag(R.id.svga_placeholder_tag, expectedTag)
        try {
            view.clearAnimation()
        } catch (_: Exception) {
        }
        // The old drawable is dropped before loading, so the view stays blank until the new entity
        // is shown.
        view.setImageDrawable(null)
        getCachedEntity(key)?.let { cached ->
            showEntity(view, expectedTag, cached, onLoaded)
            return
        }

        NetworkSvgaCache.requestSvga(
            context.applicationContext,
            value,
            FileLoadedCallback(
                view = view,
                expectedTag = expectedTag,
                onMissing = onFailure,
                context = context,
                url = value,
                cacheKey = key,
                timeoutMs = timeoutMs,
                onLoaded = onLoaded,
            ),
        )
    }

    /**
     * Fetches the file ahead of time unless the entity is already in memory. The result goes to
     * SwitchFunction with the key.
     */
    fun preload(context: Context, url: String?) {
        val value = url?.trim().orEmpty()
        if (value.isEmpty()) return
        val key = value.normalizeKey()
        if (getCachedEntity(key) != null) {
            return
        }
        NetworkSvgaCache.requestSvga(
            context.applicationContext,
            value,
            SwitchFunction(key, context, value),
        )
    }

    fun loadEntity(
        context: Context,
        assetName: String,
        file: File,
        cacheKey: String,
        callback: (SVGAVideoEntity) -> Unit,
    ) {
        getCachedEntity(cacheKey)?.let {
            callback(it)
            return
        }
        // Checked again under the lock, since another thread may fill the cache between the two
        // reads. A key already loading only gets its callback queued, so only the first caller
        // submits a task.
        synchronized(memoryLock) {
            getCachedEntity(cacheKey)?.let {
                callback(it)
                return
            }
            pendingCallbacks[cacheKey]?.let {
                it.add(callback)
                return
            }
            pendingCallbacks[cacheKey] = mutableListOf(callback)
        }
        val queueStartedAt = SystemClock.elapsedRealtime()
        executor.execute(
            SvgaLoadTask2(
                file,
                cacheKey,
                context,
                assetName,
                queueStartedAt,
            ),
        )
    }

    override fun onTrimMemory(level: Int) {
        // Levels of 10 and above empty the entity cache, and lower levels keep it.
        if (level >= 10) {
            clear()
        }
    }

    fun clearCache() {
        clear()

        // The badge module's SVGA cache is cleared too. A failure there is ignored, so the local
        // clear still counts.
        runCatching { BadgeSvgaCache.clear() }
    }
}
