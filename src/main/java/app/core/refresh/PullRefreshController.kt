/*
 * Drives a voice-wave refresh indicator for a pull-to-refresh layout. onRefresh shows the wave in
 * its REFRESHING phase. scheduleHide or cancelHide later ends it through finishRefresh, which
 * either hides the wave outright or lets it animate out in its FINISHING phase. A main-looper
 * Handler holds the one delayed hide, and refreshPending with releaseStartTime decide whether and
 * when that hide runs.
 */
package app.core.refresh

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.VoiceWaveRefreshView

class PullRefreshController(
    val refreshLayout: PullRefreshLayout,
    private val headerView: View,
    val contentView: View,
    val onRefreshCallback: (Int) -> Unit,
    private val onDismissCallback: () -> Unit,
    private val stateListener: RefreshConfig?
) {
    /**
     * Reuses the first VoiceWaveRefreshView already among contentView's children; otherwise it
     * clears every child and adds a new wave that fills the parent.
     */
    val waveView = run {
        val cv = contentView as ViewGroup
        val existing = (0 until cv.childCount).map { cv.getChildAt(it) }.filterIsInstance<VoiceWaveRefreshView>().firstOrNull()
        if (existing != null) return@run existing
        cv.removeAllViews()
        VoiceWaveRefreshView(cv.context, null).also { cv.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
    }
    val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { finishRefresh() }

    /** The delayed hide that scheduleHide posts; a new controller on the same layout removes it. */
    val retryRunnable: Runnable get() = hideRunnable
    var refreshPending = false
    /**
     * The uptime at which onRefresh ran; 0 means no refresh has started since the last finish.
     */
    private var releaseStartTime = 0L
    var pullDistance = 0f
    private val finishRunnable = Runnable {
        refreshPending = false
        onDismissCallback.invoke()
        setWaveVisible(false)
    }

    /** Registered on the layout: once it leaves the window, the pending hide is dropped and the wave stops. */
    val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            // Without this, the delayed hide could run finishRefresh on a layout that is no longer
            // in a window.
            handler.removeCallbacks(hideRunnable)
            if (waveView.loopAnimator.isStarted) waveView.loopAnimator.cancel()
        }
    }

    /**
     * Truncates toward zero, e.g. 10 dp at density 2.75 gives 27.5, which becomes 27 px.
     */
    fun dpToPx(dp: Float): Int = (dp * contentView.resources.displayMetrics.density).toInt()

    /**
     * Skips the 450 ms minimum and ends the refresh now.
     */
    fun cancelHide() { handler.removeCallbacks(hideRunnable); finishRefresh() }

    fun finishRefresh() {
        refreshPending = false
        releaseStartTime = 0L
        // While a vertical pull is in progress, only the pending state is reset and the wave is
        // left as it is.
        if (!refreshLayout.verticalPullActive) {
            refreshLayout.setRefreshing(false)
            // With the header fully retracted, the callback gets 0 and the wave is hidden
            // immediately, with no exit animation.
            if (refreshLayout.getPullOffsetPx() <= 0) {
                onRefreshCallback.invoke(0)
                setWaveVisible(false)
                return
            }
            val wv = waveView
            // An IDLE wave has nothing to animate out, and a FINISHING one is already doing so.
            if (wv.phase != WaveState.IDLE && wv.phase != WaveState.FINISHING) {
                // Samples the bars at the current frame time so that the FINISHING animation
                // starts from the heights on screen, not from a stale frame.
                wv.updateBars(AnimationUtils.currentAnimationTimeMillis())
                val from = wv.barHeights.copyOf()
                wv.fromHeights = from
                wv.phase = WaveState.FINISHING
                wv.refreshStartTime = AnimationUtils.currentAnimationTimeMillis()
                wv.startAnimation()
            }
        }
    }

    /**
     * The layout's refresh began (a pull released past the trigger distance): the wave bounces from
     * now until finishRefresh, and the screen's refresh action runs.
     */
    fun onRefresh() {
        // A hide posted by an earlier refresh must not cut this one short.
        handler.removeCallbacks(hideRunnable)
        refreshPending = true
        // Uses uptimeMillis, the same clock scheduleHide measures against.
        releaseStartTime = SystemClock.uptimeMillis()
        setWaveVisible(true)
        val wv = waveView
        wv.phase = WaveState.REFRESHING
        wv.refreshStartTime = AnimationUtils.currentAnimationTimeMillis()
        wv.startAnimation()
        onDismissCallback.invoke()
    }

    /**
     * Showing resets alpha and scale only when the view was not visible. Hiding always resets the
     * wave's phase and progress and stops its loop.
     */
    fun setWaveVisible(visible: Boolean) {
        val cw = contentView
        if (visible) {
            if (cw.visibility != View.VISIBLE) {
                cw.alpha = 1f; cw.scaleX = 1f; cw.scaleY = 1f
                cw.visibility = View.VISIBLE
                cw.bringToFront()
            }
        } else {
            val wv = waveView
            wv.phase = WaveState.IDLE
            wv.pullProgress = 0f
            if (wv.loopAnimator.isStarted) wv.loopAnimator.cancel()
            wv.invalidate(); cw.visibility = View.GONE
        }
    }

    /**
     * With nothing pending and the layout not refreshing, it finishes at once.
     */
    fun scheduleHide() {
        if (!refreshPending && !refreshLayout.isRefreshing()) {
            finishRefresh()
            return
        }
        // keep the refresh indicator up for at least 450 ms
        val elapsed = SystemClock.uptimeMillis() - releaseStartTime
        // E.g. released at 10000 and now 10200 gives a delay of 250, so the hide is posted. At
        // 10500 the delay is -50, so it finishes now.
        val delay = 450L - elapsed
        handler.removeCallbacks(hideRunnable)
        if (delay <= 0L) {
            finishRefresh()
            return
        }
        handler.postDelayed(hideRunnable, delay)
    }


}
