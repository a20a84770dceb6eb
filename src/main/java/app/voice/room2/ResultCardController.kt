/*
 * Shows one round's result card in a floating dialog and counts down to the result's auto-close
 * time. applyState is called for each new state. It dismisses the card when there is no result and
 * rebuilds the dialog when the round id changes or no dialog exists. After that it refreshes the
 * timer. A ValueAnimator keeps the timer ticking between states. dismissDialog resets the dialog,
 * card, round id and animator, so the next applyState builds a new card.
 */
package app.voice.room2

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import app.battle.intro.ArenaCardFrame
import app.helpers.AppHelpers
import app.lanrerel.Mode
import app.lanrerel.LanreRelState

class ResultCardController(
    private val activity: Activity,
    private val battle: ChatItemType
) {

    private var dialog: Dialog? = null
    private var cardView: ArenaCardFrame? = null
    private var shownId: Int? = null
    var endTimeMs: Long = 0L
    var resultValue: Int? = null
    private var countdownAnimator: ValueAnimator? = null
    var reducedEffects: Boolean = false
    /**
     * The clock is elapsedRealtime, so autoCloseAtMs must use the same time base.
     */
    private val clock: () -> Long = SystemClock::elapsedRealtime

    fun applyState(state: LanreRelState) {
        val r = state.result
        if (r == null) {
            dismissDialog()
            return
        }
        // This is set only while in RESULT mode with positive idle seconds. Otherwise the card
        // gets null.
        resultValue = if (state.mode == Mode.RESULT && state.idleSeconds > 0) state.idleSeconds else null
        endTimeMs = r.autoCloseAtMs

        if (shownId != r.roundId || dialog == null) {
            dismissDialog()
            val a = activity
            // Returning here leaves dialog null, so the next applyState tries to build it again.
            if (a.isFinishing || a.isDestroyed) return

            val frame = ArenaCardFrame(a)
            frame.reducedEffects = reducedEffects
            frame.card.onClose = { battle.onClose() }

            val dlg = AppHelpers.createFloatingDialog(a, 0.66f, frame)
            dlg.setOnCancelListener { battle.onClose() }
            // If show throws, the fields stay unset and the frame is discarded. A later call
            // retries.
            kotlin.runCatching { dlg.show() }.onFailure { return }

            dialog = dlg
            cardView = frame
            shownId = r.roundId
            cardView?.card?.state = r
        }

        cardView?.card?.let { card ->
            val endTime = endTimeMs
            val now = clock()
            // For example, an end of 10000 and a now of 7500 leave 2500 ms. Any time past the end
            // counts as 0.
            var remaining = endTime - now
            if (remaining < 0) remaining = 0
            card.updateTimer(diff = remaining, targetTimeFloat = resultValue)

            // A running animator is reused. Its listener reads endTimeMs each frame, so an end
            // time from a later state still takes effect.
            if ((countdownAnimator == null || countdownAnimator?.isRunning == false) && !reducedEffects && remaining > 0) {
                ValueAnimator.ofFloat(
                    0f, 1f
                ).apply {
                    val totalLifeDurationMS = remaining
                    duration = totalLifeDurationMS
                    interpolator = LinearInterpolator()

                    addUpdateListener {
                        var left = endTimeMs - clock()
                        if (left < 0) left = 0
                        card.updateTimer(
                            diff = left,
                            targetTimeFloat = resultValue
                        )
                    }
                }.also {
                    it.start()
                    countdownAnimator = it
                }
            }
        }
    }

    fun dismissDialog() {
        countdownAnimator?.cancel()
        countdownAnimator = null
        shownId = null
        cardView = null
        // The listener is cleared so the dropped dialog no longer calls battle.onClose.
        dialog?.setOnCancelListener(null)
        kotlin.runCatching { dialog?.dismiss() }
        dialog = null
    }
}
