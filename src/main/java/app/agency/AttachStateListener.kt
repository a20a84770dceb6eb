package app.agency

import app.mirolix.HideViewTask
import com.solvifen.app.R
import app.badge3.SvgaCache
import app.core.refresh.PullRefreshController
import app.core.refresh.SvgaAnimatorPool
import app.core.refresh.SvgaReleaser
import app.core.refresh.toggleSvgaPlayback
import app.dispatch4.ToolbarBinding
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView
import com.solvifen.app.feature.user.AvatarFrameView
import com.opensource.svgaplayer.SVGAImageView
import android.view.View

/**
 * One attach-state listener serving several behaviours, chosen by [kind].
 */
class AttachStateListener(val target: Any, val kind: Int) : View.OnAttachStateChangeListener {
    /**
     * Kinds 0 and 2 do nothing on attach; their work happens on detach.
     */
    override fun onViewAttachedToWindow(view: View?) {
        when (kind) {
            0 -> {}
            2 -> {}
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
            7 -> {
                target as AvatarFrameView
                if (!target.isReleased) {
                    val url = target.pendingFrameUrl
                    val svgaRendered = target.svgaView.drawable != null
                    val bitmapRendered = target.imageView.drawable != null
                    // A blank URL or a frame already drawn only needs a refresh. Otherwise the
                    // pending URL is cleared before setFrameUrl loads it.
                    if (url.isNullOrBlank() || svgaRendered || bitmapRendered) target.refreshFrame()
                    else if (AvatarFrameView.isSvgaUrl(url)) {
                        // Shows the SVGA view (0 = VISIBLE) and hides the bitmap view (8 = GONE).
                        target.imageView.visibility = 8
                        target.svgaView.visibility = 0
                        if (SvgaCache.loadFromCache(target.svgaView, url, false, 0)) target.refreshFrame()
                        else { target.pendingFrameUrl = null; target.setFrameUrl(url) }
                    } else { target.pendingFrameUrl = null; target.setFrameUrl(url) }
                }
            }
            8 -> {
                // One-shot: unregisters, clears the releaser tag, then registers the now attached SVGA view.
                view!!.removeOnAttachStateChangeListener(this)
                view.setTag(R.id.svga_releaser_tag, null)
                SvgaReleaser.register(target as SVGAImageView)
            }
            else -> {}
        }
    }

    override fun onViewDetachedFromWindow(view: View?) {
        when (kind) {
            0 -> view!!.removeCallbacks((target as CommentStatsUpdater).updateTask as LantaRenFragment)
            2 -> view!!.removeCallbacks((target as ToolbarBinding).third as HideViewTask)
            3 -> Unit
            7, 8 -> {}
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
