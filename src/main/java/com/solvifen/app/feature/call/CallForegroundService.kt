package com.solvifen.app.feature.call

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service that keeps a one-to-one call in the foreground (registered in the manifest). CallManager stops it when a
 * call ends; `ApiCompat.startCallForeground` puts it in the foreground with the call's notification. It binds to nothing.
 */
class CallForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
