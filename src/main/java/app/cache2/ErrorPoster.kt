package app.cache2

import app.media.loader.MediaTask
import func.OneArgFunction
import kotlin.jvm.internal.G_2

class ErrorPoster(
    val loader: SvgaManager,
    val pendingView: G_2,
    val timeoutRef: G_2,
    val svgaMarkerRef: G_2
) : OneArgFunction<Throwable?, Any?> {
    override fun invoke(error: Throwable?) {
        // Cleanup runs on the container's thread through a posted task rather than on the thread
        // that reported the error.
        loader.container.post(MediaTask(pendingView, timeoutRef, loader, svgaMarkerRef, 6))
    }
}
