package app.imageviewer

import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity

/**
 * The moment image viewer's page callbacks, which CompositeAdapter hands each ZoomableImageView:
 * kind 0 a single tap on the image, kind 1 a drag that reached the dismiss distance. Both close
 * the viewer (its only other button saves the image).
 */
class ViewerCallback(private val activity: MomentImageViewerActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0, 1 -> activity.finish()
        }
        return Unit
    }
}
