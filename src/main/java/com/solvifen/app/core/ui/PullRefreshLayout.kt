package com.solvifen.app.core.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.refresh.AnimatorUpdateListenerImpl
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A SwipeRefreshLayout whose pull moves the content itself instead of the stock spinner: the pull
 * target follows the finger (damped, up to the max pull distance), a release past the trigger
 * distance starts a refresh that holds the content at the refreshing hold distance, and every
 * offset is reported to the pull offset listener, so a custom header can draw the refresh.
 */
open class PullRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwipeRefreshLayout(context, attrs) {

    /** True while the user's finger is pulling the content. */
    var verticalPullActive = false
        private set

    /** True from a release past the trigger distance (or setRefreshing(true)) until the refresh ends. */
    var refreshing = false
        private set

    private var pullOffsetPx = 0
    private var pullTarget: View? = null
    private var maxPullDistancePx = dp(120f)
    private var triggerDistancePx = dp(64f)
    private var refreshingHoldDistancePx = dp(48f)
    private var onPullOffsetChanged: ((Int) -> Any?)? = null
    private var onHorizontalSwipe: (() -> Unit)? = null
    private var refreshListener: OnRefreshListener? = null
    private var offsetAnimator: ValueAnimator? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0
    private var gestureDecided = false

    private fun dp(value: Float): Int = (value * resources.displayMetrics.density).roundToInt()

    fun getPullOffsetPx(): Int = pullOffsetPx

    /** The view that moves with the pull; by default the first child that is not the stock spinner. */
    fun setPullTarget(target: View?) {
        pullTarget = target
    }

    fun setMaxPullDistancePx(px: Int) {
        maxPullDistancePx = px.coerceAtLeast(0)
    }

    fun setTriggerDistancePx(px: Int) {
        triggerDistancePx = px.coerceAtLeast(0)
    }

    fun setRefreshingHoldDistancePx(px: Int) {
        refreshingHoldDistancePx = px.coerceAtLeast(0)
    }

    fun getTriggerDistancePx(): Int = triggerDistancePx

    fun setOnPullOffsetChanged(listener: ((Int) -> Any?)?) {
        onPullOffsetChanged = listener
    }

    /** Called when a gesture turns out to be horizontal; the layout then leaves it to its children. */
    fun setOnHorizontalSwipe(listener: (() -> Unit)?) {
        onHorizontalSwipe = listener
    }

    override fun setOnRefreshListener(listener: OnRefreshListener?) {
        refreshListener = listener
        super.setOnRefreshListener(listener)
    }

    override fun isRefreshing(): Boolean = refreshing

    /** Shows or ends the refresh without calling the listener: the content moves to the hold distance or back to 0. */
    override fun setRefreshing(refreshing: Boolean) {
        if (this.refreshing == refreshing && !verticalPullActive) return
        this.refreshing = refreshing
        if (!verticalPullActive) animateOffsetTo(if (refreshing) refreshingHoldDistancePx else 0)
    }

    /** Drops any drag, refresh and animation and puts the content back in place at once. */
    fun resetState() {
        offsetAnimator?.cancel()
        verticalPullActive = false
        gestureDecided = false
        refreshing = false
        applyOffset(0)
    }

    private fun target(): View? = pullTarget ?: (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it !is ImageView }

    private fun applyOffset(px: Int) {
        pullOffsetPx = px
        target()?.translationY = px.toFloat()
        onPullOffsetChanged?.invoke(px)
    }

    private fun animateOffsetTo(to: Int) {
        offsetAnimator?.cancel()
        if (pullOffsetPx == to) {
            applyOffset(to)
            return
        }
        offsetAnimator = ValueAnimator.ofInt(pullOffsetPx, to).apply {
            duration = 200L
            addUpdateListener(AnimatorUpdateListenerImpl(this@PullRefreshLayout, 0))
            start()
        }
    }

    // The stock nested-scroll pull would move the stock spinner; the pull is handled by touch here.
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                gestureDecided = false
                verticalPullActive = false
                startOffset = pullOffsetPx
            }
            MotionEvent.ACTION_MOVE -> {
                if (gestureDecided) return verticalPullActive
                val dx = ev.x - downX
                val dy = ev.y - downY
                if (abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                    gestureDecided = true
                    onHorizontalSwipe?.invoke()
                    return false
                }
                if (dy > touchSlop && !canChildScrollUp()) {
                    gestureDecided = true
                    verticalPullActive = true
                    offsetAnimator?.cancel()
                    downY = ev.y
                    startOffset = pullOffsetPx
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                verticalPullActive = false
                gestureDecided = false
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                // A gesture that no child took comes here without the intercept; it is decided
                // the same way.
                if (!gestureDecided) onInterceptTouchEvent(ev)
                if (verticalPullActive) {
                    // Half of the finger's travel moves the content, up to the max pull distance.
                    val pulled = (startOffset + (ev.y - downY) / 2f).roundToInt()
                    applyOffset(pulled.coerceIn(0, maxPullDistancePx))
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (verticalPullActive) {
                verticalPullActive = false
                gestureDecided = false
                if (!refreshing && ev.actionMasked == MotionEvent.ACTION_UP && pullOffsetPx >= triggerDistancePx) {
                    refreshing = true
                    animateOffsetTo(refreshingHoldDistancePx)
                    refreshListener?.onRefresh()
                } else {
                    animateOffsetTo(if (refreshing) refreshingHoldDistancePx else 0)
                }
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    companion object {
        /** One frame of the offset animation: moves the layout's content to the animator's value. */
        @JvmStatic
        fun applyAnimatedOffset(layout: PullRefreshLayout, animation: ValueAnimator) {
            layout.applyOffset(animation.animatedValue as Int)
        }
    }
}
