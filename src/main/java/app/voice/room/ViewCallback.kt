package app.voice.room

import android.widget.TextView

/**
 * Shows a number on a room view (kind 7: the viewer count, the step CounterAnimator hands on for
 * LantaRenSetterAdapter 16).
 */
class ViewCallback(private val view: TextView, private val kind: Int) : (Int) -> Unit {
    override fun invoke(value: Int) {
        view.text = value.toString()
    }
}
