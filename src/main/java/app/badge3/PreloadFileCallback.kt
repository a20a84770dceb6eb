package app.badge3

import android.content.Context
import app.vip.center.ActionDispatcher2
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.FileInputStream

// 预加载：文件就绪后在 loadExecutor 上解码并放入内存缓存，不绑定任何视图
class PreloadFileCallback(
    private val key: String,
    private val context: Context,
    private val cacheKey: String,
    private val url: String,
    private val size: Int,
    private val onLoaded: ActionDispatcher2?
) : (File?) -> Unit {
    override fun invoke(f: File?) {
        // A failed download releases the key so a later preload or load can try again.
        if (f == null || !f.exists() || f.length() <= 0L) {
            finish()
            return
        }
        SvgaCache.loadExecutor.execute {
            // The same size and memory limits as a load into a view apply.
            if (f.length() > 20_000_000L || !SvgaCache.hasMemoryFor(f.length())) {
                finish()
                return@execute
            }
            try {
                val parser = ImageSizeFitter.getFitSize(context, f)
                if (size > 0) parser.setFrameSize(size, size)
                parser.decodeFromInputStream(FileInputStream(f), cacheKey, SvgaCache.wrapOnce(object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        SvgaCache.putInCache(key, videoItem)
                        // Views that asked for the same key while the preload ran get the entity
                        // too.
                        val waiters = SvgaCache.takePending(key)?.first.orEmpty()
                        SvgaCache.pendingKeys.remove(key)
                        SvgaCache.mainHandler.post(SvgaEntityApplier(waiters, key, videoItem, 0))
                        onLoaded?.let { callback -> SvgaCache.mainHandler.post { callback(url, videoItem) } }
                    }

                    override fun onError() {
                        finish()
                    }
                }), true, alias = url)
            } catch (e: OutOfMemoryError) {
                SvgaCache.clear()
                finish()
            } catch (e: Exception) {
                finish()
            }
        }
    }

    private fun finish() {
        SvgaCache.pendingRequests.remove(key)
        SvgaCache.pendingKeys.remove(key)
    }
}
