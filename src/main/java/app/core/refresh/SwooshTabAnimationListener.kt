/*
 * Updates a SwooshTabLayout's indicator from the animator's Float value p on every tick. The
 * indicator offset moves toward the tab with overshoot, the swoosh width follows three phases, and
 * the arrow scale follows segments. Each update ends with invalidate.
 */
package app.core.refresh

import android.animation.ValueAnimator
import android.view.animation.OvershootInterpolator
import com.solvifen.app.core.ui.SwooshTabLayout

/**
 * 统一动画监听器 — 普通 ValueAnimator
 * - 进入阶段进度 0→0.3: t*t
 * - 穿越阶段进度 0.3→0.42: 保持
 * - 落帧阶段进度 0.42→1.0: 快速一次性完成
 */
internal class SwooshTabAnimationListener(
    private val tabLayout: SwooshTabLayout,
    private val tabIndex: Int,
    private val startFraction: Float,
    private val startIndexFraction: Float,
    private val overshootInterpolator: OvershootInterpolator
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(anim: ValueAnimator) {
        val p = anim.getAnimatedValue() as Float
        // When the layout has no offset for this tab, startFraction is used as the target instead.
        val targetCenter = tabLayout.indicatorOffsetFor(tabIndex) ?: startFraction

        // 阶段 1: 位移 — 含微过冲弹跳 (OvershootInterpolator)
        val t = minOf(1f, p / 0.85f)
        val overshoot = overshootInterpolator.getInterpolation(t)
        tabLayout.indicatorOffset = startIndexFraction + (targetCenter - startIndexFraction) * overshoot

        // 阶段 2: 展开
        val swooshExpansion = when {
            // Example: p 0.15 gives e 0.5, so 1 - 0.25*0.85 = 0.7875. At p 0.3 the value reaches
            // 0.15, which matches the hold, and the last branch runs from 0.15 at p 0.42 up to 1
            // at p 1.
            p < 0.3f -> { val e = p / 0.3f; 1f - e * e * 0.85f }  // 进入: t*t 比例展开
            p < 0.42f -> 0.15f                                    // 穿越: 保持
            else -> { val c = 1f - (p - 0.42f) / 0.58f; val e = 1f - c * c; 0.15f + e * 0.85f } // 新页快速展开
        }
        tabLayout.swooshProgress = swooshExpansion

        // 阶段 3: 箭头 — 快出, 再快入
        tabLayout.arrowScale = SwooshTabLayout.interpolateSegments(
            p,
            floatArrayOf(0f, 0.20f, 0.72f, 0.88f, 1f),
            floatArrayOf(1f, 0f, 0f, 1.25f, 1f)
        )

        tabLayout.invalidate()
    }
}
