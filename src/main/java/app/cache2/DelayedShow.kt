package app.cache2

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.media.loader.MediaTask
import com.opensource.svgaplayer.SVGAImageView
import he.l_2
import kotlin.jvm.internal.B_2
import kotlin.jvm.internal.G_2

/**
 * Mode is kept but has no effect; both timeout and delayed-show paths end in the same release.
 */
class DelayedShow(
    val pendingRef: B_2,
    val timeoutRef: G_2,
    val pendingView: AppCompatImageView,
    val activeView: SVGAImageView,
    val loader: SvgaManager,
    val container: FrameLayout,
    val svgaMarkerRef: G_2,
    val requestContinuation: l_2,
    val mode: Int
) : Runnable {
    // Every mode releases the same way.
    override fun run() {
        MediaTask.releaseView(
            pendingView, pendingRef, timeoutRef, activeView,
            loader, container, svgaMarkerRef, requestContinuation
        )
    }
}
