/*
 * Ends an SVGA display by handing its views, flags, references and request continuation to
 * MediaTask.releaseView. The hand-off happens either at once or through a DelayedShow posted on
 * the placeholder. The two public constructors take the same types, with the first three in a
 * different order. That order alone picks the mode: starting with pendingView gives mode 1, and
 * starting with finishedRef gives mode 0.
 */
package app.cache2

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.media.loader.MediaTask
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

class ShowSvgaAction private constructor(
    val mode: Int,
    val pendingView: AppCompatImageView,
    val finishedRef: BooleanRef,
    val doneMarkerRef: ObjectRef<Any?>,
    val activeView: SVGAImageView,
    val loader: SvgaManager,
    val container: FrameLayout,
    val timeoutRef: ObjectRef<Any?>,
    val requestContinuation: CancellableContinuation<Unit>
) : Function0<Unit> {

    constructor(
        pendingView: AppCompatImageView,
        finishedRef: BooleanRef,
        doneMarkerRef: ObjectRef<Any?>,
        activeView: SVGAImageView,
        loader: SvgaManager,
        container: FrameLayout,
        timeoutRef: ObjectRef<Any?>,
        requestContinuation: CancellableContinuation<Unit>
    ) : this(
        1, pendingView, finishedRef, doneMarkerRef, activeView,
        loader, container, timeoutRef, requestContinuation
    )

    constructor(
        finishedRef: BooleanRef,
        doneMarkerRef: ObjectRef<Any?>,
        pendingView: AppCompatImageView,
        activeView: SVGAImageView,
        loader: SvgaManager,
        container: FrameLayout,
        timeoutRef: ObjectRef<Any?>,
        requestContinuation: CancellableContinuation<Unit>
    ) : this(
        0, pendingView, finishedRef, doneMarkerRef, activeView,
        loader, container, timeoutRef, requestContinuation
    )

    override fun invoke() {
        // Mode 0 releases at once; otherwise a still visible placeholder gets 1.2 s first.
        if (mode != 0) {
            // Visibility is read when invoke runs, not when the action was built.
            val currentVisibility = pendingView.visibility
            // A hidden or gone placeholder needs no extra wait.
            if (currentVisibility == View.VISIBLE) {
                // finishedRef, doneMarkerRef and timeoutRef land in DelayedShow's pendingRef,
                // timeoutRef and svgaMarkerRef slots. Its later releaseView call therefore gets
                // the same arguments, in the same positions, as the direct calls below.
                pendingView.postDelayed(
                    DelayedShow(
                        finishedRef,
                        doneMarkerRef,
                        pendingView,
                        activeView,
                        loader,
                        container,
                        timeoutRef,
                        requestContinuation,
                        1
                    ),
                    1_200L
                )
            } else {
                MediaTask.releaseView(
                    pendingView, finishedRef, doneMarkerRef, activeView,
                    loader, container, timeoutRef, requestContinuation
                )
            }
        } else {
            MediaTask.releaseView(
                pendingView, finishedRef, doneMarkerRef, activeView,
                loader, container, timeoutRef, requestContinuation
            )
        }
    }
}
