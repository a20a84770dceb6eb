package app.audience

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.dispatch4.ReflectUtils
import app.valnoto.ValnoToState
import app.valnoto.SwayAnimatorListener
import app.state.ErrorState

/**
 * The tasks of another version that shared TaskRunnable's kinds: the list's scroll once idle (0) and the lucky bag's sway
 * (8, a ValnoToState). The classes and members they name stand nowhere and nothing builds these kinds. Kept out of the
 * build, under its own name so the two never meet.
 */
class TaskRunnable2(val target: Any?, val arg1: Any?, val arg2: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> AudienceAdapter.scrollWhenIdle(target as RecyclerView, arg1 as ErrorState, arg2 as AudienceAdapter, 8)
            8 -> { val root = target as View
                // The sway only starts while the root is visible and attached, and only once,
                // because an existing animator blocks a second start.
                if (root.visibility == 0 && root.isAttachedToWindow) { val state = arg1 as ValnoToState
                    if (state.swayAnimator == null) { val density = root.getResources().getDisplayMetrics().density; val w = arg2 as View
                        // The pivot sits at the horizontal center and 72% down, so the view swings
                        // around a point near its base.
                        w.setPivotX(w.getWidth() * 0.5f); w.setPivotY(w.getHeight() * 0.72f)
                        // One loop sweeps 0 to 2π (6.2831855) over 2200 ms and repeats forever.
                        state.swayAnimator = ReflectUtils.launch(ValueAnimator.ofFloat(0.0f, 6.2831855f).also { anim ->
                            anim.duration = 2200L; anim.interpolator = LinearInterpolator(); anim.repeatCount = -1
                            // The listener gets the sway amplitude as 1.6 dp and a second value of
                            // 0.7 dp, both scaled by the display density.
                            anim.addUpdateListener(SwayAnimatorListener(root, 1.6f * density, w, density * 0.7f)) }) } } }
        }
    }
}
