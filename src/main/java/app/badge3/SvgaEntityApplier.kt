/*
 * Fans one decoded entity out to every waiter that still wants it. Waiters whose view was rebound
 * to another tag, or that SvgaCache.canLoadInto rejects, are skipped. The rest each get a fresh
 * drawable, become visible and start playback.
 */
package app.badge3

import com.solvifen.app.R
import android.view.View
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAVideoEntity
import app.core.refresh.toggleSvgaPlayback

// 主线程上：把解码成功的 SVGAVideoEntity 应用到仍绑定同一 tag 的目标上并开播
class SvgaEntityApplier(
    private val items: List<DecodeWaiter>,
    private val tag: String,
    private val videoEntity: SVGAVideoEntity,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Mode 0 and every other mode value run the same per-target steps.
        when (mode) {
            0 -> for (k in items) {
                if (k.target.getTag(R.id.bind_key) != tag) continue
                if (!SvgaCache.canLoadInto(k.target)) continue
                // Exceptions from clearing an earlier animation are swallowed, so one view cannot
                // stop the rest of the list.
                try { k.target.clearAnimation() } catch (e: Exception) {}
                // Each target gets its own SVGADrawable, while all of them share the same decoded
                // entity.
                k.target.setImageDrawable(SVGADrawable(videoEntity))
                k.target.visibility = View.VISIBLE
                k.target.toggleSvgaPlayback()
            }
            else -> {
                for (k in items) {
                    if (k.target.getTag(R.id.bind_key) != tag) continue
                    if (!SvgaCache.canLoadInto(k.target)) continue
                    try { k.target.clearAnimation() } catch (e: Exception) {}
                    k.target.setImageDrawable(SVGADrawable(videoEntity))
                    k.target.visibility = View.VISIBLE
                    k.target.toggleSvgaPlayback()
                }
            }
        }
    }
}
