package app.entertainment.room

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.webkit.WebView

/**
 * Best-effort WebView warm-up and origin prefetch helpers, gated on the
 * memory the device has to spare.
 */
object WebViewPreloader {

    /** Origins queued for prefetching. */
    val pendingUrls = linkedSetOf<String>()

    @Volatile var warmWebView: WebView? = null
    @Volatile var warmedUp = false

    /** Minimum gap after [recordWarmUp] before another warm-up is allowed (10 minutes). */
    private const val WARM_COOLDOWN_MS = 10 * 60 * 1000L

    /** Elapsed-realtime timestamp of the last [recordWarmUp] call, 0 = never. */
    @Volatile var lastWarmUpTime = 0L

    /**
     * True only when the device has comfortable headroom: a 64-bit process,
     * a non-low-RAM device and more than 512 MB available, and no
     * [recordWarmUp] within the last [WARM_COOLDOWN_MS]. Fail-closed on any error.
     */
    fun hasMemoryHeadroom(context: Context): Boolean {
        // Throttle: don't re-check/re-warm more than once per WARM_COOLDOWN_MS.
        val last = lastWarmUpTime
        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes can't shorten
        // the cooldown; a value of 0 means no warm-up was ever recorded, so the first check
        // passes.
        if (last > 0L && SystemClock.elapsedRealtime() - last < WARM_COOLDOWN_MS) return false

        // A 32-bit process never qualifies, whatever memory it reports.
        if (!Process.is64Bit()) return false
        return runCatching {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return false
            // This return@runCatching yields false as the block's value, while the elvis return
            // above leaves the whole function.
            if (am.isLowRamDevice) return@runCatching false
            val info = ActivityManager.MemoryInfo()
            am.getMemoryInfo(info)
            // The threshold is 512 MiB, that is 536,870,912 bytes, and the system's own lowMemory
            // flag must also be clear.
            !info.lowMemory && info.availMem > 512L * 1_048_576L
        }.getOrDefault(false)
    }

    /**
     * Updates the timestamp and releases the warm WebView on the main thread,
     * running inline when already on it.
     */
    fun recordWarmUp() {
        // The timestamp is set before the release runs, so hasMemoryHeadroom refuses another
        // warm-up for the next 10 minutes even while the destroy is still queued.
        lastWarmUpTime = SystemClock.elapsedRealtime()
        val handler = Handler(Looper.getMainLooper())
        val task = Runnable {
            warmWebView?.destroy()
            warmWebView = null
            warmedUp = false
        }
        // On the main thread the fields are cleared before this returns; from any other thread
        // they are cleared later, when the posted task runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
            return
        }
        handler.post(task)
    }

    /**
     * Pre-creates the warm WebView on the main thread unless that already
     * happened or there is no memory headroom. Safe to call on any thread.
     */
    fun warmUpIfEligible(context: Context) {
        if (warmedUp) return
        // Only the application context is kept, so the warm WebView never holds an Activity.
        val appContext = context.applicationContext
        if (!hasMemoryHeadroom(appContext)) return
        // WebView must be constructed on the main thread; if construction throws, warmedUp stays
        // false and a later call may try again.
        Handler(Looper.getMainLooper()).post {
            runCatching {
                if (warmedUp) return@runCatching
                warmWebView = WebView(appContext)
                warmedUp = true
            }
        }
    }

    /**
     * Resolves the origin (`scheme://host/`) of [url] and queues it for
     * prefetching on the main thread. URLs that aren't valid http(s)
     * addresses are ignored.
     */
    fun prefetchOrigin(context: Context, url: String) {
        val origin = runCatching {
            val trimmed = url.trim()
            val uri = Uri.parse(trimmed)
            val scheme = uri.scheme.orEmpty().lowercase()
            val host = uri.host
            if (host == null || (scheme != "https" && scheme != "http")) {
                null
            } else buildString {
                append(scheme).append("://").append(host)
                append('/')
            }
        }.getOrNull() ?: return
        // The set is only mutated on the main thread; a repeated origin is collapsed, and
        // first-insertion order is kept.
        Handler(Looper.getMainLooper()).post { pendingUrls.add(origin) }
    }
}
