package app.tasks

import Hd.o
import com.bumptech.glide.load.engine.GlideException
import android.graphics.drawable.Drawable
import com.solvifen.app.feature.dynamic.ui.MomentMediaGridView
import app.request2.f_2
import com.bumptech.glide.request.target.Target
import kotlin.math.abs

class MomentMediaListener(
    private val grid: MomentMediaGridView,
    private val mediaUrl: String
) : f_2 {

    /**
     * Returning false lets the load failure take its default handling.
     */
    override fun a(error: GlideException?, model: Any?, target: Target): Boolean = false

    override fun c(resource: Any, model: Any, target: Target?, dataSource: Int) {
        val drawable = resource as Drawable
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight

        // Only the grid's first image decides its layout; post a relayout when its ratio is new or changed.
        if (width > 0 && height > 0 && o.X0(grid.displayUrls) == mediaUrl) {
            var changed = true
            val newRatio = width.toFloat() / height.toFloat()
            val cachedRatio = AgencyRankState.ratioCache[mediaUrl]
            // The cache is always overwritten, so later images compare against the latest ratio.
            AgencyRankState.ratioCache.put(mediaUrl, newRatio)
            // A change of 0.01 or less counts as unchanged; e.g. 1.333 against 1.340 gives no
            // relayout.
            if (cachedRatio != null && abs(cachedRatio - newRatio) <= 0.01f) {
                changed = false
            }
            if (changed) {
                grid.post(ActionClickListener(grid, 0))
            }
        }
    }
}
