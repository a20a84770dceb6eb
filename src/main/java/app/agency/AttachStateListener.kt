package app.agency

import app.mirolix.HideViewTask
import com.solvifen.app.R
import app.badge3.SvgaCache
import app.core.refresh.SvgaReleaser
import app.dispatch4.ToolbarBinding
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
            7 -> {
                // The frame's attach: a frame already drawn (or none pending) is only restarted;
                // otherwise the kept URL is cleared so setFrameUrl loads it again.
                target as AvatarFrameView
                if (!target.needsFrameReload) {
                    val url = target.frameUrl
                    val svgaRendered = target.animatedFrameView.drawable != null
                    val bitmapRendered = target.staticFrameView.drawable != null
                    // A blank URL or a frame already drawn only needs a refresh. Otherwise the
                    // pending URL is cleared before setFrameUrl loads it.
                    if (url.isNullOrBlank() || svgaRendered || bitmapRendered) target.startAnimationIfVisible()
                    else if (SvgaCache.isSvgaUrl(url)) {
                        // Shows the SVGA view and hides the bitmap view.
                        target.staticFrameView.visibility = View.GONE
                        target.animatedFrameView.visibility = View.VISIBLE
                        if (SvgaCache.showFromCache(target.animatedFrameView, url, false, 0)) target.startAnimationIfVisible()
                        else { target.frameUrl = null; target.setFrameUrl(url) }
                    } else { target.frameUrl = null; target.setFrameUrl(url) }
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
            2 -> view!!.removeCallbacks((target as ToolbarBinding).third as HideViewTask)
            3 -> Unit
            7, 8 -> {}
            else -> {}
        }
    }
}
