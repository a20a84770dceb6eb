/*
 * Forwards a ValueAnimator's frames to a view chosen by kind: 0 applies PullRefreshLayout's
 * animated offset, 1 animates a SwooshTabLayout, and any other value just redraws a
 * VoiceWaveRefreshView.
 */
package app.core.refresh

import android.animation.ValueAnimator
import android.view.View

import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.SwooshTabLayout
import com.solvifen.app.core.ui.VoiceWaveRefreshView

class AnimatorUpdateListenerImpl(private val target: View, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animation: ValueAnimator) {
    when (kind) {
      0 -> PullRefreshLayout.applyAnimatedOffset(target as PullRefreshLayout, animation)
      1 -> {
        val t = animation.animatedValue as Float
        val reveal = (t / 0.74f).coerceAtMost(1f)
        val tab = target as SwooshTabLayout
        val rev = 1f - reveal
        // Quadratic ease-out: t = 0.37 gives reveal 0.5 and progress 0.75; from t = 0.74 on it
        // stays 1.
        tab.swooshProgress = 1f - rev * rev
        tab.arrowScale = SwooshTabLayout.interpolateSegments(t,
          floatArrayOf(0f, 0.60f, 0.85f, 1f), floatArrayOf(0f, 0f, 1.25f, 1f))
        tab.invalidate()
      }
      else -> {
        (target as VoiceWaveRefreshView).invalidate()
      }
    }
  }
}
