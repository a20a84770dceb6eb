/*
 * Wires a PullRefreshLayout to a new PullRefreshController, replacing any controller an earlier
 * call left in the layout's tag, and adds helpers for SVGA playback, frame-aligned Choreographer
 * posts, throttled window updates and recycled-bitmap checks. toggleSvgaPlayback and
 * stopSvgaAnimations share the tag_svga_paused tag: the first marks a hidden view instead of
 * starting it, and the second later resumes only marked views. postFrame and postFrameDelayed both
 * wait via computeFrameDelay until just before the next frame boundary.
 */
@file:JvmName("RefreshUtilsKt")

package app.core.refresh

import com.solvifen.app.R
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView

import app.badge2.RenderAction
import app.billing.purchase.BadgeStyle
import app.chat.model.DelegatingHandler
import app.dispatch4.ReflectUtils
import app.ui.animation.ViewAction
import app.update.ChildScrollUpCallback
import app.util3.AppUtils

import com.opensource.svgaplayer.SVGADrawable

import androidx.core.view.ViewCompat

import com.solvifen.app.core.ui.PullRefreshLayout
import com.opensource.svgaplayer.SVGAImageView

/**
 * Walks up from refreshContent and returns the first view whose parent is also an ancestor of
 * refreshDots; null if the walk reaches swipe or a non-ViewGroup parent first.
 */
private fun findPullTarget(swipe: PullRefreshLayout, refreshContent: View, refreshDots: View): View? {
  var current: View = refreshContent
  while (true) {
    val parent = current.parent
    if (parent !is ViewGroup || parent === swipe) return null
    var ancestor: ViewParent? = refreshDots.parent
    while (ancestor != null) {
      if (ancestor === parent) return current
      ancestor = ancestor.parent
    }
    current = parent as View
  }
}

fun setupPullRefresh(
    swipe: PullRefreshLayout,
    refreshContent: View,
    refreshDots: View,
    childScrollUp: () -> Boolean,
    applyPull: (Int) -> Unit,
    refreshAction: () -> Unit,
    config: RefreshConfig
): PullRefreshController {
  val controller = PullRefreshController(swipe, refreshContent, refreshDots, applyPull, refreshAction, config)
  for (index in 0 until swipe.childCount) {
    val child = swipe.getChildAt(index)
    // Every ImageView child other than refreshContent is hidden by zero alpha and scale, so it
    // stays laid out but invisible.
    if (child is ImageView && child !== refreshContent) {
      child.alpha = 0f
      child.scaleX = 0f
      child.scaleY = 0f
    }
  }
  // A pull target is only searched for when the layout holds no pullRefreshScroll view.
  if (swipe.findViewById<View?>(R.id.pullRefreshScroll) == null) {
    findPullTarget(swipe, refreshContent, refreshDots)?.let(swipe::setPullTarget)
  }
  (swipe.getTag(R.id.tag_by_pull_refresh) as? PullRefreshController)?.let { old ->
    if (old !== controller) {
      // Repeated setup on one layout cancels the old controller's pending retry and detaches its
      // listener, so only the newest controller reacts.
      old.handler.removeCallbacks(old.retryRunnable)
      swipe.removeOnAttachStateChangeListener(old.attachListener)
    }
  }
  swipe.setTag(R.id.tag_by_pull_refresh, controller)
  swipe.addOnAttachStateChangeListener(controller.attachListener)
  swipe.setMaxPullDistancePx(controller.dpToPx(config.maxPullDistance))
  swipe.setTriggerDistancePx(controller.dpToPx(config.triggerDistance))
  swipe.setRefreshingHoldDistancePx(controller.dpToPx(config.refreshingHoldDistance))
  swipe.setOnChildScrollUpCallback(ChildScrollUpCallback(childScrollUp))
  val refreshNudgeStart = controller.dpToPx(config.nudgeStart).coerceAtLeast(0)
  val refreshNudgeEnd = controller.dpToPx(config.nudgeEnd).coerceAtLeast(0)
  swipe.setOnPullOffsetChanged(RenderAction(controller, refreshNudgeStart, refreshNudgeEnd, 6))
  swipe.setOnRefreshListener(DelegatingHandler(controller, 11))
  swipe.setColorSchemeColors(Color.TRANSPARENT)
  swipe.setProgressBackgroundColorSchemeColor(Color.TRANSPARENT)
  return controller
}

fun setupPullRefreshDefault(
    layout: PullRefreshLayout,
    view: View,
    view1: View,
    childScrollUp: () -> Boolean,
    applyPull: (Int) -> Unit,
    refreshAction: () -> Unit
) = setupPullRefresh(layout, view, view1, childScrollUp, applyPull, refreshAction, RefreshConfig())

/**
 * Uptime of the last posted BadgeStyle update, shared by every postThrottledWindowUpdate caller.
 */
@Volatile
private var lastFrameTime = 0L

private const val MIN_FRAME_INTERVAL_MS = 300L

/**
 * Without a visible IME only a forced call posts, as a ViewAction; otherwise a BadgeStyle update
 * posts at most once per 300 ms across all views, force included, so calls at 1000, 1200 and 1350
 * ms post at 1000 and 1350.
 */
fun postThrottledWindowUpdate(window: Window?, view: View?, force: Boolean) {
  if (view == null) return
  val insets = androidx.core.view.ViewCompat.getRootWindowInsets(view)
  // Inset type 8 is the IME
  if (insets == null || !insets.isVisible(8)) {
    if (force) {
      try {
        view.post(ViewAction(view, 15))
      } catch (e: Throwable) {
        AppUtils.createFailure(e)
      }
    }
    return
  }
  val now = SystemClock.uptimeMillis()
  if (now - lastFrameTime < MIN_FRAME_INTERVAL_MS) return
  lastFrameTime = now
  view.post(BadgeStyle(view, window, force, 6))
}

/**
 * Walks the view tree with an explicit stack and resumes each SVGAImageView marked by
 * toggleSvgaPlayback; the mark is cleared first, so a marked view already animating, held by
 * SvgaAnimatorPool or without a drawable is only unmarked.
 */
fun View.stopSvgaAnimations() {
  val stack = ArrayDeque<View>()
  stack.addLast(this)
  while (stack.isNotEmpty()) {
    val current = stack.removeLast()
    if (current is SVGAImageView) {
      if (current.getTag(R.id.tag_svga_paused) != true) continue
      current.setTag(R.id.tag_svga_paused, null)
      if (current.isAnimating) continue
      if (SvgaAnimatorPool.holds(current)) continue
      if (current.drawable == null) continue
      runCatching {
        // Only a view with loops == 1 resumes at its current frame; others start again at 0.
        val loopResumeFrame = if (current.loops == 1) (current.drawable as? SVGADrawable)?.currentFrame ?: 0 else 0
        val isInBackground = current.getTag(R.id.tag_svga_in_background) == true
        // In-background views are stopped and restarted through SvgaAnimatorPool with true;
        // otherwise ReflectUtils.isEnabled() chooses the view's own animation after leaving the
        // pool, or the pool with false.
        if (isInBackground) {
          current.stopAnimation(false)
          SvgaAnimatorPool.start(current, loopResumeFrame, true)
        } else {
          if (ReflectUtils.isEnabled()) {
            SvgaAnimatorPool.removeView(current)
            if (loopResumeFrame > 0) current.stepToFrame(loopResumeFrame, true)
            else current.startAnimation()
          } else {
            SvgaAnimatorPool.start(current, loopResumeFrame, false)
          }
        }
      }.onFailure(AppUtils::createFailure)
    } else if (current is ViewGroup) {
      for (index in 0 until current.childCount) {
        stack.addLast(current.getChildAt(index))
      }
    }
  }
}

/**
 * Starts this view's animation, except that a cache-bypassed view is only registered with
 * SvgaReleaser, and a view whose loops is not 1 on a hidden window or root is only marked paused;
 * start branches match stopSvgaAnimations at frame 0.
 */
fun SVGAImageView.toggleSvgaPlayback() {
  if (getTag(R.id.tag_svga_cache_bypassed) == true) {
    SvgaReleaser.register(this)
    return
  }
  val isInBackground = loops != 1
      && isAttachedToWindow
      && (windowVisibility != View.VISIBLE || rootView.visibility != View.VISIBLE)
  if (isInBackground) {
    setTag(R.id.tag_svga_paused, true)
    return
  }
  if (getTag(R.id.tag_svga_in_background) == true) {
    stopAnimation(false)
    SvgaAnimatorPool.start(this, 0, true)
  } else {
    if (ReflectUtils.isEnabled()) {
      SvgaAnimatorPool.removeView(this)
      startAnimation()
    } else {
      SvgaAnimatorPool.start(this, 0, false)
    }
  }
}

// Milliseconds until the next frame boundary at the given rate, minus a 4 ms margin.
fun computeFrameDelay(currentTimeNanos: Long, currentUptimeNanos: Long, refreshRate: Int): Long {
  val r = refreshRate.toLong()
  val cFrame = currentTimeNanos
  // Rounds up to the next boundary: r = 30 and 50,000,000 ns give index 1, next index 2, (2e9 +
  // 29) / 30 = 66,666,667 ns.
  val nextFrameTimeNs = ((cFrame * r / 1_000_000_000L + 1L) * 1_000_000_000L + r - 1L) / r
  // Against an uptime of 50,000,000 ns that is 16 ms, minus 4, so 12 ms.
  return (nextFrameTimeNs - currentUptimeNanos) / 1_000_000L - 4L
}

fun postFrameDelayed(callback: Choreographer.FrameCallback, frameTimeNanos: Long) {
    val delayMs = computeFrameDelay(
        frameTimeNanos,
        SystemClock.uptimeMillis() * 1_000_000L,
        30
    )
    // A delay of 0 or less, when the boundary is under 5 ms away, posts for the next frame
    // instead.
    if (delayMs > 0) {
        Choreographer.getInstance().postFrameCallbackDelayed(callback, delayMs)
    } else {
        Choreographer.getInstance().postFrameCallback(callback)
    }
}

/**
 * Same alignment measured from the animation clock; useCompatRenderer picks 30 Hz, otherwise 60
 * Hz.
 */
fun postFrame(callback: Choreographer.FrameCallback, useCompatRenderer: Boolean) {
    val cAnimMs = AnimationUtils.currentAnimationTimeMillis()
    val cFrame = cAnimMs * 1_000_000L
    val cUptime = SystemClock.uptimeMillis() * 1_000_000L
    val refreshRate = if (useCompatRenderer) 30 else 60
    val delayMs = computeFrameDelay(cFrame, cUptime, refreshRate)

    if (delayMs > 0) {
        Choreographer.getInstance().postFrameCallbackDelayed(callback, delayMs)
    } else {
        Choreographer.getInstance().postFrameCallback(callback)
    }
}

/**
 * Unwraps ContextWrapper layers to find the view's Activity; with none, the window passed on is
 * null.
 */
fun refreshWindowFor(view: View?) {
    if (view == null) return
    var ctx = view.context
    var activity: Activity? = null
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            activity = ctx
            break
        }
        ctx = ctx.baseContext
    }
    postThrottledWindowUpdate(activity?.window, view, false)
}

/**
 * Reports whether a BitmapDrawable reached through layers, a container's current drawable or a
 * wrapper holds a recycled bitmap; past depth 6 the search stops, and anything thrown counts as
 * not recycled.
 */
fun isDrawableRecycled(drawable: Drawable?, depth: Int): Boolean {
    if (drawable == null || depth > 6) return false
    try {
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (bitmap != null && bitmap.isRecycled) {
                return true
            }
        } else if (drawable is LayerDrawable) {
            for (i in 0 until drawable.numberOfLayers) {
                if (isDrawableRecycled(drawable.getDrawable(i), depth + 1)) return true
            }
        } else if (drawable is DrawableContainer) {
            val current = drawable.current
            if (current != null && current !== drawable) {
                if (isDrawableRecycled(current, depth + 1)) return true
            }
        } else if (drawable is DrawableWrapper) {
            val wrapped = drawable.drawable
            if (wrapped != null && wrapped !== drawable) {
                if (isDrawableRecycled(wrapped, depth + 1)) return true
            }
        }
    } catch (ignored: Throwable) {
    }
    return false
}
