/*
 * Exposes the elapsed-realtime clock as a plain () -> Long value.
 */
package app.voice.seat

import android.os.SystemClock

/**
 * SystemClock.elapsedRealtime 的函数对象：返回开机以来的毫秒数，单调递增。
 */
object ElapsedRealtimeFunction : () -> Long {

	override fun invoke(): Long = SystemClock.elapsedRealtime()
}
