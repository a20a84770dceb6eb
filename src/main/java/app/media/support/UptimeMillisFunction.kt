package app.media.support

import android.os.SystemClock

/** Clock source reading `SystemClock.uptimeMillis`. */
internal val UptimeMillisFunction: () -> Long = SystemClock::uptimeMillis
