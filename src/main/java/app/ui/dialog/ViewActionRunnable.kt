/*
 * Runnable that branches on mode. Modes 0 and 1 pass the stored anchor, window, layout, context,
 * alignment and placement to PopupHelper.showWhenReady. Any other mode reads the same slots as a
 * GiftTask, an SVGAImageView, a tag string, an optional video entity and two callbacks.
 */
package app.ui.dialog

import com.solvifen.app.R
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

class ViewActionRunnable(
    private val anchor: Any?,
    private val window: Any?,
    private val layout: Any?,
    private val context: Any?,
    private val alignment: Any?,
    private val position: Any?,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0, 1 -> app.ui.dialog.PopupHelper.showWhenReady(
                anchor as View,
                window as PopupWindow,
                layout as LinearLayout,
                context as Context,
                alignment as app.ui.dialog.PopupAlignment,
                position as app.ui.dialog.PopupPlacement
            )
            else -> {
                (anchor as app.vip.center.GiftTask).invoke()
                val currentView = window as com.opensource.svgaplayer.SVGAImageView
                val tag = currentView.getTag(R.id.time)
                val targetTag = layout as String
                // Proceeds only if the view's R.id.time tag still equals the expected string and
                // SvgaCache.canShowOn allows it; otherwise nothing after the GiftTask call runs.
                if (tag == targetTag && app.cache2.SvgaCache.canShowOn(currentView)) {
                    val entity = context as com.opensource.svgaplayer.SVGAVideoEntity?
                    if (entity == null) {
                        // A null entity clears the tag, runs the callback held in alignment and
                        // returns without calling showEntity.
                        currentView.setTag(R.id.time, null)
                        (alignment as () -> Unit).invoke()
                        return
                    }
                    // The callback held in position is passed through to showEntity.
                    app.cache2.SvgaCache.showEntity(currentView, targetTag, entity, position as () -> Unit)
                }
            }
        }
    }
}
