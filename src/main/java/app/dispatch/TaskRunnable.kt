/*
 * Runs one of three tasks chosen by mode: mode 8 scales a gift banner's SVGA view from a video
 * size, mode 9 scrolls a RecyclerView to position id with an offset, and any other mode downscales
 * an SVGA entity's bitmaps and then posts target to the main handler. The secondary constructors
 * only reorder arguments, and the controller-based one fixes mode to 8.
 */
package app.dispatch

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.badge3.SvgaCache
import app.buffer.AgeCalculator
import app.util3.AppUtils
import app.voice.room.ActionRunnable
import androidx.core.math.MathUtils
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlin.jvm.internal.Ref
import gift.banner.GiftBannerController

/**
 * Runnable whose work is selected by [mode]; [target] and [argument] hold the objects that work needs.
 */
class TaskRunnable(val target: Any?, val id: Int, val argument: Any?, val mode: Int) : Runnable {

    constructor(id: Int, controller: GiftBannerController, size: FloatArray) : this(controller, id, size, 8)

    constructor(target: Any?, argument: Any?, id: Int, mode: Int) : this(target, id, argument, mode)

    override fun run() {
        when (mode) {
            8 -> {
                // Scale the view to fit the video's aspect ratio, clamped between half and full size.
                val controller = target as GiftBannerController
                // A task whose id no longer equals currentToken does nothing.
                if (id == controller.currentToken) {
                    val svgaView = controller.svgaView
                    val hostW = svgaView.width.toFloat()
                    val hostH = svgaView.height.toFloat()
                    // A view not yet laid out, with zero width or height, is left unscaled.
                    if (hostW > 0f && hostH > 0f) {
                        val size = argument as FloatArray
                        val videoRatio = size[0] / size[1]
                        // Example: host 375x400 and size [2,1] give ratio 2, targetScale
                        // min(187.5, 400)=187.5, maxScale min(100, 400)=100, so the scale is about
                        // 0.533.
                        val targetScale = Math.min(hostW / videoRatio, hostH)
                        if (!(targetScale <= 0f)) {
                            val maxScale = Math.min(hostW / 3.75f, hostH)
                            val scale = MathUtils.clamp(maxScale / targetScale, 0.5f, 1f)
                            svgaView.scaleX = scale
                            svgaView.scaleY = scale
                        }
                    }
                }
            }

            9 -> {
                val recycler = target as RecyclerView
                // Returns without scrolling when the layout manager is not a LinearLayoutManager.
                val holder = recycler.layoutManager as? LinearLayoutManager ?: return
                val offset = argument as Ref.IntRef
                holder.scrollToPositionWithOffset(id, offset.element)
            }

            else -> {
                val entity = argument as SVGAVideoEntity
                // A failure while downscaling goes to AppUtils.createFailure and is not rethrown,
                // so the callback is posted either way.
                try {
                    AgeCalculator.downscaleSvgaBitmaps(entity, id)
                } catch (t: Throwable) {
                    AppUtils.createFailure(t)
                }
                SvgaCache.mainHandler.post(ActionRunnable(10, target as () -> Any?))
            }
        }
    }
}
