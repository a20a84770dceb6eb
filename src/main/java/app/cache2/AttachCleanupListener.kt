/*
 * Runs the given cleanup when the view leaves its window, then clears the view's placeholder tag
 * if it still holds this request's tag.
 */
package app.cache2

import com.solvifen.app.R
import android.view.View
import app.vip.center.GiftTask
import com.opensource.svgaplayer.SVGAImageView

class AttachCleanupListener(
    private val cleanup: GiftTask,
    private val view: SVGAImageView,
    private val expectedTag: String,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        cleanup.invoke()
        // The check stops a newer request's tag on the same view from being wiped.
        if (view.getTag(R.id.svga_placeholder_tag) == expectedTag) {
            view.setTag(R.id.svga_placeholder_tag, null as Any?)
        }
    }
}
