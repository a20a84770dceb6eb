/*
 * Shows the seconds left on a burn timer in the activity's countdown view, refreshing every 200
 * ms, and closes the activity once no time remains. Time left is totalMs minus accumulatedMs minus
 * the time since startedAt, counted only while startedAt is set.
 */
package app.chat2

import android.os.SystemClock
import com.solvifen.app.feature.main.BurnPhotoPreviewActivity
import java.text.NumberFormat
import kotlin.math.ceil
import kotlinx.coroutines.delay

internal suspend fun BurnPhotoPreviewActivity.burnCountdown() {
    while (true) {
        val now = SystemClock.elapsedRealtime()
        val view = countdown
        val startedAt = timer.startedAt
        val runningDelta = if (startedAt != null) (now - startedAt).coerceAtLeast(0) else 0L
        val remainingMs = (timer.totalMs - timer.accumulatedMs - runningDelta).coerceAtLeast(0L)
        // Rounding up means 1200 ms shows as 2 and 0 never shows before finishing.
        val secondsLeft = ceil(remainingMs / 1000.0).toInt()
        view.text = NumberFormat.getIntegerInstance().format(secondsLeft)
        val startedNow = timer.startedAt
        val runningNow = if (startedNow != null) (now - startedNow).coerceAtLeast(0) else 0L
        val leftNow = (timer.totalMs - timer.accumulatedMs - runningNow).coerceAtLeast(0L)
        // Reaching zero finishes the activity and ends the loop.
        if (leftNow <= 0L) {
            finish()
            return
        }
        delay(200)
    }
}
