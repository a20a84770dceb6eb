/*
 * Watches Glide loads for a moment media grid and stores the width-to-height ratio of the grid's
 * first image in a shared cache keyed by URL. A relayout is posted only when that ratio is new or
 * has moved by more than 0.01. Glide still sets every image itself.
 */
package app.tasks

import com.bumptech.glide.load.engine.GlideException
import android.graphics.drawable.Drawable
import com.solvifen.app.feature.dynamic.ui.MomentMediaGridView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.math.abs

class MomentMediaListener(
    private val grid: MomentMediaGridView,
    private val mediaUrl: String
) : RequestListener<Drawable> {

    /**
     * Returning false leaves failure handling to Glide.
     */
    override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

    /**
     * Returning false lets Glide set the image as usual.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val drawable = resource
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight

        // Only the grid's first image decides its layout; post a relayout when its ratio is new or changed.
        if (width > 0 && height > 0 && grid.displayUrls.firstOrNull() == mediaUrl) {
            var changed = true
            val newRatio = width.toFloat() / height.toFloat()
            val cachedRatio = AgencyRankState.ratioCache[mediaUrl]
            // The cache is overwritten before the comparison, so it always holds the latest ratio.
            AgencyRankState.ratioCache.put(mediaUrl, newRatio)
            // For example, 1200×800 gives 1.5. Against a cached 1.505 the gap is 0.005, so no
            // relayout is posted.
            if (cachedRatio != null && abs(cachedRatio - newRatio) <= 0.01f) {
                changed = false
            }
            if (changed) {
                grid.post(PostAction(grid, 0))
            }
        }
        return false
    }
}
