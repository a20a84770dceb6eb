package network

import android.content.Context
import app.badge3.DynamicEntityTask
import app.badge3.SvgaCache
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import gift.banner.BannerLayerBinder
import java.io.File
import java.io.FileInputStream

/**
 * Decodes a downloaded banner SVGA [file], keeps the movie in the memory cache under [tag] and
 * shows it with [dynamicEntity] on [target] while the view still carries [tag]; a file that does
 * not decode calls [onFailure].
 */
class SvgaDecodeTask(
    private val file: File,
    private val context: Context,
    private val tag: String,
    private val cacheKey: String,
    private val target: SVGAImageView,
    private val onFailure: (() -> Unit)?,
    private val dynamicEntity: SVGADynamicEntity?,
    private val listener: BannerLayerBinder?,
) : Runnable {
    override fun run() {
        val stream = runCatching { FileInputStream(file) }.getOrNull()
        if (stream == null) {
            SvgaCache.mainHandler.post { onFailure?.invoke() }
            return
        }
        SVGAParser(context).decodeFromInputStream(stream, cacheKey, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                SvgaCache.putInCache(tag, videoItem)
                DynamicEntityTask(videoItem, target, tag, onFailure, dynamicEntity, listener, 0).run()
            }

            override fun onError() {
                onFailure?.invoke()
            }
        }, true)
    }
}
