/*
 * Supplies milliseconds since boot as a clock function for throttling.
 */
package app.input.validation

import android.os.SystemClock

object ElapsedRealtimeFunction : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
