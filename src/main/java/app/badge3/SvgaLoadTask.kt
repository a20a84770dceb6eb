/*
 * Turns one load request into an SVGAParser decode. It checks the target (unless skipTagCheck is
 * set), then memory, then a load permit, in that order. It then posts a 120-second CancelTask that
 * shares the listener's done flag. Finally it parses the local file, or downloads netUrl when
 * there is no file. Failures either go through SvgaLoadListener.onError or post the drained
 * waiters to MultiTaskRunnable.
 */
package app.badge3

import com.solvifen.app.R
import android.content.Context
import app.badge3.ImageSizeFitter
import app.cache2.CancelTask
import app.tasks2.MultiTaskRunnable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

// 在 loadExecutor 上运行：取得解码许可后解析本地文件或从网络下载，120 秒超时兜底
class SvgaLoadTask(
    private val skipTagCheck: Boolean,
    private val target: SVGAImageView,
    private val tag: String,
    private val waiter: DecodeWaiter,
    private val file: File?,
    private val context: Context,
    private val cacheKey: String,
    private val url: String?,
    private val netUrl: URL,
    private val retry: Int,
    private val saveToDisk: Boolean,
    private val onError: (() -> Unit)?,
    private val priority: Int
) : Runnable {
    override fun run() {
        // With skipTagCheck set, several waiters share this decode, so no single target's tag
        // decides whether it runs.
        if (!skipTagCheck) {
            val t = target
            if (t.getTag(R.id.bind_key) != tag) return
            if (!SvgaCache.canLoadInto(t)) return
        }
        // 内存不足：直接通知等待者失败
        if (!SvgaCache.hasMemoryFor()) {
            // Failures before the permit is taken report the waiters directly, without going
            // through the listener.
            val drained = if (skipTagCheck) SvgaCache.takePendingOrSelf(tag, waiter).first else listOf(waiter)
            SvgaCache.mainHandler.post(MultiTaskRunnable(drained, 10, tag))
            return
        }
        // 最多等待 20 秒获取解码许可
        val acquired = SvgaCache.loadSemaphore.tryAcquire(20, TimeUnit.SECONDS)
        if (!acquired) {
            val drained = if (skipTagCheck) SvgaCache.takePendingOrSelf(tag, waiter).first else listOf(waiter)
            SvgaCache.mainHandler.post(MultiTaskRunnable(drained, 10, tag))
            return
        }
        val done = AtomicBoolean(false)
        // It is scheduled only once the permit is held, so the timeout and the listener act on the
        // same flag.
        SvgaCache.mainHandler.postDelayed(CancelTask(done, 3), 120_000L)

        val listener = SvgaLoadListener(
            done, retry, skipTagCheck, target, tag, waiter, saveToDisk, file, url, context, onError, priority
        )

        try {
            if (file != null && file.exists()) {
                val len = file.length()
                // A 25,000,000-byte file is refused before parsing, and onError still releases the
                // permit.
                if (len > 20_000_000L || !SvgaCache.hasMemoryFor(len)) {
                    listener.onError()
                } else {
                    val parser = ImageSizeFitter.getFitSize(context, file)
                    parser.decodeFromInputStream(FileInputStream(file), cacheKey, SvgaCache.wrapOnce(listener), true, alias = url)
                }
            } else {
                val loader = SVGAParser(context.applicationContext)
                loader.decodeFromURL(netUrl, SvgaCache.wrapOnce(listener))
            }
        } catch (e: OutOfMemoryError) {
            // An OutOfMemoryError empties SvgaCache before the failure is reported.
            SvgaCache.clear()
            listener.onError()
        } catch (e: Exception) {
            listener.onError()
        }
    }
}
