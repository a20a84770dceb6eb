package app.vip.center

import android.app.Notification
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.work.impl.foreground.SystemForegroundService
import com.opensource.svgaplayer.SVGADrawable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.opensource.svgaplayer.SVGAImageView
import java.io.Serializable

/**
 * One runnable type serves several jobs, chosen by target; the fields' meaning depends on the
 * constructor used.
 */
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
     * Target 5 posts a notification, with ownerVariant as its id.
     */
    constructor(action: SystemForegroundService, ownerVariant: Int, bindingVariant: Notification) {
        this.target = 5
        this.action = action
        this.ownerVariant = ownerVariant
        this.bindingVariant = bindingVariant
    }

    /**
     * Target 0 polls for a loaded animation; ownerVariant counts attempts from 0.
     */
    constructor(bindingVariant: SvgPreviewHolder, action: VipLevelAdapter) {
        this.target = 0
        this.bindingVariant = bindingVariant
        this.action = action
    }

    /**
     * Target 7 reaches the else branch and settles the sheet to the state in ownerVariant.
     */
    constructor(action: BottomSheetBehavior<*>, bindingVariant: View, ownerVariant: Int) {
        this.target = 7
        this.action = action
        this.bindingVariant = bindingVariant
        this.ownerVariant = ownerVariant
    }

    override fun run() {
        when (target) {
            0 -> {
                val holder = bindingVariant as SvgPreviewHolder
                // A cleared shownKey means the holder was rebound or gave up, so polling stops.
                val key = holder.shownKey ?: return
                val drawable = (holder.views.svgImage as SVGAImageView).drawable as? SVGADrawable
                if (drawable == null) {
                    // Drawable not ready yet: retry every 32 ms, giving up after 300 attempts.
                    if (++ownerVariant < 300) {
                        (holder.views.svgImage as SVGAImageView).postDelayed(this, 32L)
                    } else {
                        // Clearing the key makes any run still queued end early.
                        holder.shownKey = null
                    }
                    return
                }
                holder.shownKey = null
                holder.loadedKey = key
                (action as VipLevelAdapter).cacheAnimation(holder.context, key, drawable.entity)
                (holder.views.placeholder as ImageView).visibility = 4
                // Only the selected item keeps animating once loaded.
                if (holder.c() != (action as VipLevelAdapter).selectedPosition) holder.stopAnimation()
            }
            2 -> (bindingVariant as j2.i_2).b(action as Intent, ownerVariant)
            3 -> {
                val caller = bindingVariant as jd.e_2
                caller.p.j(caller, action as Cf.e_2, ownerVariant)
            }
            4 -> {
                val caller = bindingVariant as jd.e_2
                caller.p.h(caller, ownerVariant, action as Exception)
            }
            5 -> (action as SystemForegroundService).mNotificationManager.notify(ownerVariant, bindingVariant as Notification)
            6 -> (bindingVariant as TextView).setTypeface(action as Typeface, ownerVariant)
            1 -> {
                val moduleId = ownerVariant
                val moduleName = action as String
                val module = bindingVariant as ab.a0_2
                try {
                    module.g(moduleId, moduleName)
                } catch (e: db.a_2) {
                    // A failed module notification is logged, not rethrown, so the posting thread
                    // keeps going.
                    ab.a0_2.f.f("notifyModuleCompleted failed", e)
                }
            }
            else -> (action as BottomSheetBehavior<*>).startSettling(bindingVariant as View, ownerVariant, false)
        }
    }
}
