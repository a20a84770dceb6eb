package app.click

/**
 * The time of the last accepted tap (SystemClock.elapsedRealtime), shared by every screen: a tap
 * within 600 ms of the last accepted one, on any screen, is ignored.
 */
object ClickThrottle {
    @JvmField
    var lastClickTime: Long = 0L
}
