/*
 * Invoked with an error or with null, it does the same either way: it posts a MediaTask built from
 * the loader and three shared references onto the loader's container view.
 */
package app.cache2

import app.media.loader.MediaTask
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref.ObjectRef

class ErrorPoster(
    val loader: SvgaManager,
    val pendingView: ObjectRef<Any?>,
    val timeoutRef: ObjectRef<Any?>,
    val svgaMarkerRef: ObjectRef<Any?>
) : Function1<Throwable?, Any?> {
    override fun invoke(error: Throwable?) {
        loader.container.post(MediaTask(pendingView, timeoutRef, loader, svgaMarkerRef, 6))
    }
}
