package app.dispatch

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.core.refresh.ViewAnimator
import app.gift.socket.LoginResultAction
import app.store2.UserCardPopup
import app.util.RoundBuilder
import app.util3.AppUtils
import app.vip.center.VipSourceHolder
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet
import calendar.CalendarBinder
import calendar.CalendarTarget

/**
 * The tasks of another version that shared TaskRunnable's modes: a card's click entries (0), the VIP source icon's
 * rebind (1), a calendar event (3) and the user card popup's slide-in (7). The classes and members they name stand
 * nowhere and nothing builds these modes. Kept out of the build, under its own name so the two never meet.
 */
class TaskRunnable2(val target: Any?, val id: Int, val argument: Any?, val mode: Int) : Runnable {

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

        }
    }
}
