package app.callback

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.cache2.SvgaManager
import app.media.loader.MediaTask
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Player callback of an effect overlay: when the SVGA animation finishes, the overlay is released
 * as on a timeout (MediaTask.releaseView). Mode is kept, as in DelayedShow, and has no effect.
 */
class ReleaseCallback(
    val pendingRef: BooleanRef,
    val timeoutRef: ObjectRef<Any?>,
    val pendingView: AppCompatImageView,
    val activeView: SVGAImageView,
    val loader: SvgaManager,
    val container: FrameLayout,
    val svgaMarkerRef: ObjectRef<Any?>,
    val requestContinuation: CancellableContinuation<Unit>,
    val mode: Int,
) : SVGACallback {
    override fun onFinished() {
        MediaTask.releaseView(
            pendingView, pendingRef, timeoutRef, activeView,
            loader, container, svgaMarkerRef, requestContinuation
        )
    }

    override fun onPause() {}

    override fun onRepeat() {}

    override fun onStep(frame: Int, percentage: Double) {}
}
