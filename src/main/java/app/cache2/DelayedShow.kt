/*
 * A Runnable that carries one display request's views, flags, references and continuation, and
 * when run passes them in a fixed order to MediaTask.releaseView; callers post it with a delay, so
 * the release happens later on the view's thread.
 */
package app.cache2

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.media.loader.MediaTask
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

class DelayedShow(
    val pendingRef: BooleanRef,
    val timeoutRef: ObjectRef<Any?>,
    val pendingView: AppCompatImageView,
    val activeView: SVGAImageView,
    val loader: SvgaManager,
    val container: FrameLayout,
    val svgaMarkerRef: ObjectRef<Any?>,
    val requestContinuation: CancellableContinuation<Unit>,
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
