/*
 * Exposes SystemClock.uptimeMillis, which pauses during deep sleep, as a () -> Long function.
 */
package app.lantaren.chat

import android.os.SystemClock

internal object UptimeClock : () -> Long {
    override fun invoke(): Long {
        return SystemClock.uptimeMillis()
    }
}
