package app.tasks

import app.cache2.SvgaCache
import app.vip.center.GiftTask
import com.opensource.svgaplayer.SVGAImageView
import com.solvifen.app.R

/**
 * Runnables of the SVGA loader, selected by [kind]. Kind 16 is SvgaLoadTask's timeout: when decoding has not finished
 * within the delay, the request's [cleanup] runs and, if [view] still waits for this request ([expectedTag]), its claim
 * is released and [onFinish] (the request's fallback, as when no entity comes) runs while the view can show.
 */
class CpHeartsTask(
    private val cleanup: GiftTask,
    private val view: SVGAImageView,
    private val expectedTag: String,
    private val onFinish: () -> Unit,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            16 -> {
                cleanup.invoke()
                if (view.getTag(R.id.svga_placeholder_tag) == expectedTag) {
                    view.setTag(R.id.svga_placeholder_tag, null as Any?)
                    if (SvgaCache.canShowOn(view)) onFinish()
                }
            }
            else -> throw IllegalArgumentException("CpHeartsTask: unknown kind $kind")
        }
    }
}
