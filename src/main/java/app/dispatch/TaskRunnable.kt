package app.dispatch

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.badge3.SvgaCache
import app.buffer.AgeCalculator
import app.core.refresh.ViewAnimator
import app.gift.socket.LoginResultAction
import app.store2.UserCardPopup
import app.util.RoundBuilder
import app.util3.AppUtils
import app.vip.center.VipSourceHolder
import app.voice.room.ActionRunnable
import androidx.core.math.MathUtils
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.internal.Ref
import func.CompletionCallback
import calendar.CalendarBinder
import calendar.CalendarTarget
import gift.banner.GiftBannerController

/**
 * Runnable whose work is selected by [mode]; [target] and [argument] hold the objects that work needs.
 */
class TaskRunnable(val target: Any?, val id: Int, val argument: Any?, val mode: Int) : Runnable {

    constructor(id: Int, controller: GiftBannerController, size: FloatArray) : this(controller, id, size, 8)

    constructor(target: Any?, argument: Any?, id: Int, mode: Int) : this(target, id, argument, mode)

    override fun run() {
        when (mode) {
            0 -> {
                val card = target as CopyOnWriteArraySet<ActionClickListener>
                val cb = argument as AnimationInterpolators
                for (entry in card) {
                    if (entry.disabled) continue
                    // An id of -1 marks each entry clicked without changing the selection;
                    // disabled entries are skipped.
                    if (id != -1) entry.owner.select(id)
                    entry.clicked = true
                    cb.invoke(entry.listener)
                }
            }

            1 -> {
                // Only rebind when the view still shows this holder and no newer update has run.
                val view = target as ImageView
                val holder = argument as VipSourceHolder
                // Tag identity plus the count check mean a recycled view or a stale post does
                // nothing; incrementing the count also invalidates any earlier queued run for the
                // same holder.
                if (view.getTag(2131365677) === holder && holder.count == id) {
                    holder.count = id + 1
                    RoundBuilder.bind(view, holder)
                }
            }

            3 -> {
                val binder = target as CalendarBinder
                val targetListener = binder.listener as CalendarTarget
                targetListener.onEvent(id, argument as Serializable)
            }

            7 -> {
                val view = argument as View
                val popup = target as UserCardPopup
                // The id must still match the popup's gravity, or a run queued for an earlier show
                // is ignored.
                if (popup.dismissed || id != popup.gravity) return
                val ctx = popup.context
                // Dismiss rather than animate when the host activity is finishing or destroyed.
                if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) {
                    popup.dismiss()
                    return
                }
                val anchor = popup.anchor as ViewGroup
                if (!anchor.isAttachedToWindow) {
                    popup.dismiss()
                    return
                }
                val loc = IntArray(2)
                // A failed location lookup is reported and the slide-in still runs.
                try {
                    view.getLocationOnScreen(loc)
                } catch (t: Throwable) {
                    AppUtils.createFailure(t)
                }
                // Start off to the side by the anchor's inner width, then slide in.
                var width = (anchor.width - anchor.paddingLeft - anchor.paddingRight).toFloat()
                // Clamped to at least one pixel so a not-yet-measured anchor still starts the view
                // off its final position.
                if (width < 1f) width = 1f
                view.translationX = width
                val animator = ViewAnimator(view)
                // The animator is stored on the popup before it starts.
                popup.showListener = animator
                animator.animate(
                    1f,
                    translationX = 0f,
                    duration = 250L,
                    endAction = LoginResultAction(id, 1, view, popup, animator)
                )
            }

            8 -> {
                // Scale the view to fit the video's aspect ratio, clamped between half and full size.
                val controller = target as GiftBannerController
                // A frame for an older token is dropped, so a late callback never resizes a newer
                // banner.
                if (id == controller.currentToken) {
                    val svgaView = controller.svgaView
                    val hostW = svgaView.width.toFloat()
                    val hostH = svgaView.height.toFloat()
                    if (hostW > 0f && hostH > 0f) {
                        val size = argument as FloatArray
                        // Worked example: size 750x1334 gives a ratio near 0.562, so on a
                        // 1080x1920 host the target scale is min(1921, 1920) = 1920 and the max
                        // scale is min(288, 1920) = 288.
                        val videoRatio = size[0] / size[1]
                        val targetScale = Math.min(hostW / videoRatio, hostH)
                        // A negated test so that a NaN target scale, from a zero height in size,
                        // also skips scaling.
                        if (!(targetScale <= 0f)) {
                            val maxScale = Math.min(hostW / 3.75f, hostH)
                            // In that case 288 / 1920 = 0.15, which is clamped up to 0.5; the
                            // result never leaves the range 0.5 to 1.
                            val scale = MathUtils.clamp(maxScale / targetScale, 0.5f, 1f)
                            svgaView.scaleX = scale
                            svgaView.scaleY = scale
                        }
                    }
                }
            }

            9 -> {
                val recycler = target as RecyclerView
                // Only a LinearLayoutManager supports scrolling with an offset; any other layout
                // manager makes this a no-op.
                val holder = recycler.layoutManager as? LinearLayoutManager ?: return
                val offset = argument as Ref.IntRef
                holder.scrollToPositionWithOffset(id, offset.element)
            }

            else -> {
                val entity = argument as SVGAVideoEntity
                try {
                    AgeCalculator.calculate(entity, id)
                } catch (t: Throwable) {
                    AppUtils.createFailure(t)
                }
                // The completion callback is posted to the main handler even when the calculation
                // fails.
                SvgaCache.mainHandler.post(ActionRunnable(10, target as CompletionCallback))
            }
        }
    }
}
