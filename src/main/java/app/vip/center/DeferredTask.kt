/*
 * Delays the swap from a static badge icon to an SVGA animation until the SVGA view actually holds
 * a drawable. For target 0, run() polls the holder's badgeSvga view by reposting itself. On
 * success it gives the drawable's videoItem to VipLevelAdapter.cacheAnimation and hides badgeIcon.
 * The holder's shownKey marks a pending load: it is cleared on success or on giving up, and
 * loadedKey is set on success. Any other target value makes run() do nothing.
 */
package app.vip.center

import android.view.View
import com.opensource.svgaplayer.SVGADrawable
import java.io.Serializable

class DeferredTask : Runnable {
    val target: Int
    val bindingVariant: Any?
    val action: Any?
    var ownerVariant: Int = 0

    constructor(bindingVariant: Any?, ownerVariant: Int, action: Serializable?, target: Int) {
        this.target = target
        this.bindingVariant = bindingVariant
        this.ownerVariant = ownerVariant
        this.action = action
    }

    constructor(bindingVariant: Any?, action: Any?, ownerVariant: Int, target: Int) {
        this.target = target
        this.bindingVariant = bindingVariant
        this.action = action
        this.ownerVariant = ownerVariant
    }

    /**
     * ownerVariant keeps its default of 0 here, so the retry count in run() starts fresh for each
     * task built this way.
     */
    constructor(bindingVariant: SvgPreviewHolder, action: VipLevelAdapter) {
        this.target = 0
        this.bindingVariant = bindingVariant
        this.action = action
    }

    override fun run() {
        when (target) {
            0 -> {
                val holder = bindingVariant as SvgPreviewHolder
                // Returns without work when shownKey is null. Because this task clears shownKey on
                // both success and give-up, a repost that arrives after either does nothing.
                val key = holder.shownKey ?: return
                val drawable = holder.views.badgeSvga.drawable as? SVGADrawable
                if (drawable == null) {
                    // Drawable not ready yet: retry every 32 ms, giving up after 300 attempts.
                    if (++ownerVariant < 300) {
                        holder.views.badgeSvga.postDelayed(this, 32L)
                    } else {
                        holder.shownKey = null
                    }
                    return
                }
                // shownKey is cleared and loadedKey recorded before caching, so the holder already
                // reads as loaded while the cache call runs.
                holder.shownKey = null
                holder.loadedKey = key
                (action as VipLevelAdapter).cacheAnimation(holder.context, key, drawable.videoItem)
                holder.views.badgeIcon.visibility = View.INVISIBLE
                // Only the holder at the adapter's selectedPosition keeps animating, and every
                // other holder is stopped once loaded.
                if (holder.bindingAdapterPosition != (action as VipLevelAdapter).selectedPosition) holder.stopAnimation()
            }
        }
    }
}
