/*
 * Parse callback for one SvgaLoadTask. On failure it releases the load permit at most once and
 * posts the waiters to MultiTaskRunnable; for disk-saved files it also deletes the file and
 * restarts the load from its URL. On success the entity goes to ChatActionFunction, inline or on
 * decodeExecutor.
 */
package app.badge3

import com.solvifen.app.R
import android.content.Context
import app.chat.message.ChatActionFunction
import app.dispatch.TaskRunnable
import app.tasks2.MultiTaskRunnable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

// SVGA 解析回调：成功时交给 decodeExecutor 处理；失败时释放许可并通知等待者
class SvgaLoadListener(
    val done: AtomicBoolean,
    private val retry: Int,
    val skipTagCheck: Boolean,
    val target: SVGAImageView,
    val tag: String,
    val waiter: DecodeWaiter,
    private val saveToDisk: Boolean,
    private val file: File?,
    private val url: String?,
    private val context: Context,
    private val onError: (() -> Unit)?,
    private val priority: Int
) : SVGAParser.ParseCompletion {

    override fun onError() {
        // 释放许可并通知等待者；需要时删除本地文件并重新拉取
        val drainWaiters: List<DecodeWaiter>
        // The flag is shared with the CancelTask that SvgaLoadTask posts, so the permit is
        // released only once however many failure paths fire.
        if (done.compareAndSet(false, true)) {
            try { SvgaCache.loadSemaphore.release() } catch (e: Exception) {}
        }
        // The release happens before this check, so a rebound target still frees its permit.
        if (!skipTagCheck && target.getTag(R.id.bind_key) != tag) return
        // A shared decode reports whatever takePendingOrSelf returns for the tag; a single load
        // reports only its own waiter.
        drainWaiters = if (skipTagCheck) SvgaCache.takePendingOrSelf(tag, waiter).first else listOf(waiter)
        SvgaCache.mainHandler.post(MultiTaskRunnable(drainWaiters, 10, tag))
        if (saveToDisk) {
            val f = file
            val key = url
            if (f?.exists() == true && !key.isNullOrBlank()) {
                try { f.delete() } catch (e: Exception) {}
                // The retry is posted through mainHandler and passes skipTagCheck as autoStart.
                SvgaCache.mainHandler.post { SvgaCache.load(context, target, key, autoStart = skipTagCheck, parseFailureType = false, onError = onError, sizeHint = priority) }
            }
        }
    }

    override fun onComplete(entity: SVGAVideoEntity) {
        val runnable = ChatActionFunction(this, 18, entity)
        // A retry count of zero or less runs the action on the thread that called onComplete;
        // otherwise the action is queued on decodeExecutor.
        if (retry <= 0) { runnable.invoke(); return }
        SvgaCache.decodeExecutor.execute(TaskRunnable(runnable, entity, retry, 10))
    }
}
