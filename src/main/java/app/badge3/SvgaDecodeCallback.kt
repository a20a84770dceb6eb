/*
 * Receives a cached SVGA file for one target. If the target still carries the same bind tag, it
 * queues an SvgaDecodeTask on SvgaCache.loadExecutor with all of its own arguments; a null file
 * goes to the callback instead.
 */
package app.badge3

import com.solvifen.app.R
import android.content.Context
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import gift.banner.BannerLayerBinder
import network.SvgaDecodeTask
import java.io.File

// 拿到缓存 File 后，若目标仍绑定同一 tag，交给 loadExecutor 解码
class SvgaDecodeCallback(
    private val target: SVGAImageView,
    private val tag: String,
    private val context: Context,
    private val cacheKey: String,
    private val callback: (() -> Unit)?,
    private val dynamicEntity: SVGADynamicEntity?,
    private val listener: BannerLayerBinder?
) : (File?) -> Unit {
    override fun invoke(f: File?) {
        val tt = target
        // A view rebound to another tag drops the result silently, without calling back.
        if (tt.getTag(R.id.bind_key) != tag) return
        // A failed download reaches here as null.
        if (f == null) {
            callback?.invoke()
            return
        }
        SvgaCache.loadExecutor.execute(SvgaDecodeTask(
            f, context, tag, cacheKey, tt, callback, dynamicEntity, listener
        ))
    }
}
