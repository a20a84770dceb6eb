/*
 * Frame layout that posts two delayed tasks on a main-looper handler while it is shown, one after
 * 12 seconds and one after 30. Making the view visible or attaching it while visible starts both
 * from zero. Hiding or detaching it cancels both.
 */
package com.solvifen.app.core.ui.loading

import app.ui.loading.OverlayVisibilityRunnable
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class LoadingOverlayView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {

  val timerHandler = Handler(Looper.getMainLooper())
  var timersActive = false

  private val warningTask = OverlayVisibilityRunnable(this, 0)
  private val timeoutTask = OverlayVisibilityRunnable(this, 1)

  fun startTimers() {
    // Cancelling first keeps repeated starts from queueing duplicate callbacks, so both delays
    // always count from the latest call.
    stopTimers()
    timersActive = true
    timerHandler.postDelayed(warningTask, 12_000L)
    timerHandler.postDelayed(timeoutTask, 30_000L)
  }

  fun stopTimers() {
    timersActive = false
    timerHandler.removeCallbacks(warningTask)
    timerHandler.removeCallbacks(timeoutTask)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // A view reattached while visible starts its timers over from zero.
    if (visibility == VISIBLE) startTimers() else stopTimers()
  }

  override fun onDetachedFromWindow() {
    stopTimers()
    super.onDetachedFromWindow()
  }

  override fun setVisibility(visibility: Int) {
    val wasVisible = this.visibility == VISIBLE
    super.setVisibility(visibility)
    if (visibility == VISIBLE) {
      // Setting VISIBLE on a view that is already visible restarts nothing unless the timers were
      // stopped in the meantime, for example by a detach.
      if (!wasVisible || !timersActive) {
        startTimers()
      }
    } else {
      stopTimers()
    }
  }

  companion object {
    const val DEFAULT_STATE: Int = 0
  }
}
