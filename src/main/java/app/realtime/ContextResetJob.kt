package app.realtime

import android.content.Context

/**
 * Connects the realtime client again using the application context.
 */
fun ChatRealtime.contextReset(appContext: Context) {
    // Passing applicationContext avoids holding an activity or service context.
    connect(appContext.applicationContext)
}
