/*
 * Invoking the object reads SystemClock's since-boot millisecond clock.
 */
package app.entertainment.game

import android.os.SystemClock

object ElapsedRealtimeRef {

    operator fun invoke(): Long = SystemClock.elapsedRealtime()
}
