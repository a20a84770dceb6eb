/*
 * Routes animator lifecycle events to one of many owners chosen by the integer kind given at
 * construction. Each branch casts target to the type that kind expects and updates that owner's
 * animation bookkeeping. Most kinds act only when the animation ends; kinds 0 and 10 also act at
 * start, kind 3 on each repeat and kind 12 on cancel. Any kind without a branch falls back to the
 * adapter's empty callback. The listener keeps no state of its own, so whoever creates it must
 * pair each kind with a target of the matching type, or the cast throws.
 */
package app.animation3

import app.animstate.RunningAnimatorHolder
import app.indicator.IndicatorColorAnimator
import app.motion.SlideOffsetController
import app.bridge.ViewDelegateHolder
import app.progress.LoopingAnimation
import app.transition.TransitionBase
import app.ui.slider.SliderView
import app.ui.util.ViewUtils
import app.vector.DrawableAnimationCallback
import app.vector.VectorAnimationDrawable
import app.widget.HighlightView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewOverlay
import androidx.appcompat.widget.ActionBarOverlayLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import java.lang.ref.Reference

/** Animator listener whose behaviour is selected by [kind]. */
class AnimationCallbackListener(
    val target: Any,
    val kind: Int,
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(onAnimationCancel: Animator) {
        // Only kind 12 handles cancel, and it clears the same layout fields as its end branch, so
        // a cancelled animation leaves no stale animator reference or fling flag.
        when (kind) {
            12 -> {
                val actionBarOverlayLayout = target as ActionBarOverlayLayout
                actionBarOverlayLayout.mCurrentActionBarTopAnimator = null
                actionBarOverlayLayout.mAnimatingForFling = false
            }
            else -> {
                super.onAnimationCancel(onAnimationCancel)
            }
        }
    }

    override fun onAnimationEnd(onAnimationEnd: Animator) {
        when (kind) {
            0 -> {
                val controller = target as ViewAnimationController
                controller.animState = 0
                controller.currentAnimator = null
            }
            1 -> {
                val holder = target as RunningAnimatorHolder
                // Clears the holder only while the ending animator is still the one it tracks, so
                // a newer animator stored in the meantime is kept.
                if ((holder.runningAnimator as ValueAnimator?) === onAnimationEnd) {
                    holder.runningAnimator = null
                }
            }
            2 -> {
                val controller = target as SlideOffsetController
                // Resets the translation and reports offset 0 so the controller's offset agrees
                // with the view.
                controller.view.translationY = 0.0f
                controller.updateOffset(0.0f)
            }
            4 -> {
                val sideSheetBehavior = target as SideSheetBehavior<*>
                // Moves the sheet to state 5, then requests a layout only when the reference
                // exists and still holds a view, because either can be missing.
                sideSheetBehavior.setStateInternal(5)
                val viewRef: Reference<*>? = sideSheetBehavior.viewRef
                if (viewRef != null && viewRef.get() != null) {
                    (sideSheetBehavior.viewRef.get() as View).requestLayout()
                }
            }
            5 -> {
                super.onAnimationEnd(onAnimationEnd)
                val slider = target as SliderView
                val contentView = ViewUtils.getContentView(slider)
                val viewDelegateHolder = if (contentView == null) null else ViewDelegateHolder(contentView)
                // Removes every slider label from the content view's overlay once the animation
                // ends.
                for (label in slider.labels) {
                    (viewDelegateHolder!!.overlay as ViewOverlay).remove(label)
                }
            }
            6 -> {
                val animation = target as LoopingAnimation
                // Resets and restarts the same animator from its own end callback, so the
                // animation loops by restarting.
                animation.reset()
                animation.animator.start()
            }
            7 -> {
                val highlightView = target as HighlightView
                // Sets the offset to -1 and invalidates so the next draw uses that value.
                highlightView.highlightOffset = -1.0f
                highlightView.invalidate()
            }
            8 -> {
                (target as ExpandableTransformationBehavior).currentAnimation = null
            }
            9 -> {
                (target as TransitionBase).end()
                // Detaches itself after ending the transition, so a later end of the same animator
                // does not call end() again.
                onAnimationEnd.removeListener(this)
            }
            10 -> {
                val drawable = target as VectorAnimationDrawable
                // Copy so callbacks may unregister themselves while being notified.
                val arrayList = ArrayList(drawable.animationCallbacks)
                // Size is taken from the copy, so callbacks added during notification are not
                // called in this round.
                val size = arrayList.size
                for (i in 0 until size) {
                    (arrayList.get(i) as DrawableAnimationCallback).onAnimationEnd(drawable)
                }
            }
            11 -> {
                (target as HideBottomViewOnScrollBehavior<*>).currentAnimator = null
            }
            12 -> {
                val actionBarOverlayLayout = target as ActionBarOverlayLayout
                actionBarOverlayLayout.mCurrentActionBarTopAnimator = null
                actionBarOverlayLayout.mAnimatingForFling = false
            }
            13 -> {
                val bottomSheetBehavior = target as BottomSheetBehavior<*>
                bottomSheetBehavior.setStateInternal(5)
                val viewRef: Reference<*>? = bottomSheetBehavior.viewRef
                if (viewRef != null && viewRef.get() != null) {
                    (bottomSheetBehavior.viewRef.get() as View).requestLayout()
                }
            }
            else -> {
                super.onAnimationEnd(onAnimationEnd)
            }
        }
    }

    override fun onAnimationRepeat(onAnimationRepeat: Animator) {
        when (kind) {
            3 -> {
                super.onAnimationRepeat(onAnimationRepeat)
                val colorAnimator = target as IndicatorColorAnimator
                // Advances to the next indicator colour on each repeat and wraps with modulo: with
                // 3 colours the index runs 0, 1, 2, 0. The dirty flag marks that the colour
                // changed.
                colorAnimator.colorIndex = (colorAnimator.colorIndex + 1) % colorAnimator.spec.indicatorColors.size
                colorAnimator.colorDirty = true
            }
            else -> {
                super.onAnimationRepeat(onAnimationRepeat)
            }
        }
    }

    override fun onAnimationStart(onAnimationStart: Animator) {
        when (kind) {
            0 -> {
                val controller = target as ViewAnimationController
                // Makes the view visible (0 is View.VISIBLE), marks state 2 and records the
                // running animator; the kind 0 end branch resets the state to 0 and clears the
                // animator.
                controller.view.setInternalVisibility(0, false)
                controller.animState = 2
                controller.currentAnimator = onAnimationStart
            }
            10 -> {
                val drawable = target as VectorAnimationDrawable
                // Uses the same copy-then-notify pattern as the end branch, but calls
                // onAnimationStart.
                val arrayList = ArrayList(drawable.animationCallbacks)
                val size = arrayList.size
                for (i in 0 until size) {
                    (arrayList.get(i) as DrawableAnimationCallback).onAnimationStart(drawable)
                }
            }
            else -> {
                super.onAnimationStart(onAnimationStart)
            }
        }
    }
}
