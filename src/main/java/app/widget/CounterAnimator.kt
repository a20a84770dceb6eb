package app.widget

import android.animation.ValueAnimator

/**
 * Counts a shown number up or down to each new value (the room's viewer count: LantaRenSetterAdapter 16 keeps one on
 * the count view as a tag). [onValue] shows each step; while not [active] a new value is shown at once. The first
 * value is shown at once too, as there is nothing to count from.
 */
class CounterAnimator(private val onValue: (Int) -> Unit) {
    var active = false
    private var current: Int? = null
    private var animator: ValueAnimator? = null

    fun update(target: Int) {
        animator?.cancel()
        val from = current
        if (!active || from == null || from == target) {
            current = target
            onValue(target)
            return
        }
        val counting = ValueAnimator.ofInt(from, target)
        counting.duration = 450L
        counting.addUpdateListener {
            val value = it.animatedValue as Int
            current = value
            onValue(value)
        }
        counting.start()
        animator = counting
    }
}
