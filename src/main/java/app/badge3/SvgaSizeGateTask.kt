/*
 * Decides on loadExecutor whether a file may be played. It always posts SvgaPlayRunnable with the
 * verdict, so both success and failure finish through mainHandler.
 */
package app.badge3

import android.content.Context
import android.util.Log
import com.opensource.svgaplayer.SVGAImageView
import java.io.File

// 闸门判定（文件大小 / 内存预算），结果回主线程调 SvgaPlayRunnable
class SvgaSizeGateTask(
    private val file: File?,
    private val target: SVGAImageView,
    private val tag: String,
    private val onError: (() -> Unit)?,
    private val context: Context,
    private val cacheKey: String,
    private val saveToDisk: Boolean,
    private val loop: Boolean,
    private val priority: Int
) : Runnable {
    override fun run() {
        val f = file
        // A null, missing or empty file counts as a failed download and leaves len at 0.
        val valid = f != null && f.exists() && f.length() > 0L
        val len = if (valid) f!!.length() else 0L
        val overCap = valid && len > 20_000_000L
        val avail = SvgaCache.availableMemory
        val peakHeap = if (len < 0L) 0L else len * 4L
        // Used only in the log: 8,000,000 bytes gives 32,000,000, while 2,000,000 gives 8,000,000,
        // which is raised to the 24,000,000 floor.
        val reqHeap = if (peakHeap < 24_000_000L) 24_000_000L else peakHeap
        val heapOk = valid && !overCap && SvgaCache.hasMemoryFor(len)
        // heapOk already includes valid and !overCap, so passed equals heapOk.
        val passed = valid && !overCap && heapOk
        if (!passed) {
            // The first failing check names the reason, and only rejections are logged.
            val reason = if (!valid) "download_failed"
                else if (overCap) "over_size_cap"
                else "heap_insufficient"
            // 19531 is 20,000,000 / 1024 rounded down, the same cap that overCap uses.
            Log.w("GiftDiag", "svga.gate.reject reason=" + reason +
                " lenKB=" + (len / 1024) + " capKB=19531" +
                " availHeapKB=" + (avail / 1024) + " reqHeapKB=" + (reqHeap / 1024))
        }
        SvgaCache.mainHandler.post(SvgaPlayRunnable(
            target = target, tag = tag, fileValid = valid, gatePassed = passed,
            onError = onError, context = context, cacheKey = cacheKey, file = f,
            saveToDisk = saveToDisk, loop = loop, priority = priority
        ))
    }
}
