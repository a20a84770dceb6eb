/*
 * First step after a file fetch. It rechecks that the target still carries the tag and can load,
 * then hands the file, possibly null, to SvgaSizeGateTask on loadExecutor, which posts
 * SvgaPlayRunnable back through mainHandler.
 */
package app.badge3

import com.solvifen.app.R
import android.content.Context
import com.opensource.svgaplayer.SVGAImageView
import java.io.File

// 文件就绪后：若目标仍绑定同一 tag 且可加载，交给 loadExecutor 做大小/内存闸门判定
class SvgaFileReadyCallback(
    private val target: SVGAImageView,
    private val tag: String,
    private val onError: (() -> Unit)?,
    private val context: Context,
    private val cacheKey: String,
    private val saveToDisk: Boolean,
    private val loop: Boolean,
    private val priority: Int
) : (File?) -> Unit {
    override fun invoke(f: File?) {
        val t = target
        if (t.getTag(R.id.bind_key) != tag) return
        // A rejected target ends the chain here without calling onError.
        if (!SvgaCache.canLoadInto(t)) return
        SvgaCache.loadExecutor.execute(
            SvgaSizeGateTask(
                file = f, target = t, tag = tag, onError = onError, context = context,
                cacheKey = cacheKey, saveToDisk = saveToDisk, loop = loop, priority = priority
            )
        )
    }
}
