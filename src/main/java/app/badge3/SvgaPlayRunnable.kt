/*
 * Final step of the file-ready chain. It rechecks that the target still has the tag and can load,
 * then either starts SvgaCache.load with the file or calls onError when the file was missing or
 * the gate refused it.
 */
package app.badge3

import com.solvifen.app.R
import android.content.Context
import com.opensource.svgaplayer.SVGAImageView
import java.io.File

// 主线程上：文件存在 + 通过闸门 → 开播；否则 onError
class SvgaPlayRunnable(
    private val target: SVGAImageView,
    private val tag: String,
    private val fileValid: Boolean,
    private val gatePassed: Boolean,
    private val onError: (() -> Unit)?,
    private val context: Context,
    private val cacheKey: String,
    private val file: File?,
    private val saveToDisk: Boolean,
    private val loop: Boolean,
    private val priority: Int
) : Runnable {
    override fun run() {
        val t = target
        // The target can be rebound while the gate runs on loadExecutor, so the check is repeated
        // here.
        if (t.getTag(R.id.bind_key) != tag) return
        if (!SvgaCache.canLoadInto(t)) return
        if (fileValid && gatePassed) {
            SvgaCache.load(context, t, cacheKey, file, saveToDisk, loop, onError, priority)
            return
        }
        // 文件太大/无效/内存不足：统一走错误回调
        onError?.let { cb -> if (SvgaCache.canLoadInto(t)) cb.invoke() }
    }
}
