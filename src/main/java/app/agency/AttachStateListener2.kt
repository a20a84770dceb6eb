package app.agency

import app.badge3.SvgaCache
import app.core.refresh.PullRefreshController
import app.core.refresh.SvgaAnimatorPool
import app.core.refresh.toggleSvgaPlayback
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView
import android.view.View

/**
 * The kinds of [AttachStateListener] that another version built: the prize preview's SVGA restart on attach
 * (kind 3; PrizePreviewView here keeps its URL private and has no svgaView), a comment stats updater's task
 * removed on detach (kind 0) and a pull-refresh controller reset on detach (the default; the controller here has
 * other members). No file constructs these kinds (the build's files construct 2, 7 and 8). Kept out of the build,
 * under its own name so the two never meet.
 */
class AttachStateListener2(val target: Any, val kind: Int) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View?) {
        when (kind) {
            3 -> {
                target as PrizePreviewView
                val imageView = target.svgaView
                val url = target.svgaUrl
                // Skipped unless the SVGA view exists, has a URL and is VISIBLE (0). It loads when
                // nothing is drawn yet.
                if (imageView == null || url == null || imageView.visibility != 0) { }
                else if (imageView.drawable == null) SvgaCache.load(target.context, imageView, url)
                else if (!imageView.b) {
                    // Only start playback when no pending animator already owns this view
                    val running = SvgaAnimatorPool.pendingViews
                    if (running?.isNotEmpty() != true || running.none { it.view == imageView }) imageView.toggleSvgaPlayback()
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(view: View?) {
        when (kind) {
            0 -> view!!.removeCallbacks((target as CommentStatsUpdater).updateTask as LantaRenFragment)
            else -> {
                val target = target as PullRefreshController
                target.handler.removeCallbacks(target.resetRunnable)
                target.isDragging = false
                target.dragStartTime = 0L
                target.dragOffset = 0f
                target.onOffsetChanged.invoke(0)
                target.contentView.translationY = 0f
                target.setRefreshing(false)
            }
        }
    }
}
