package com.solvifen.app.feature.call

import app.buffer.AgeCalculator
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import com.solvifen.app.R

/**
 * Keeps a private call going while the app is in the background: an ongoing notification (id 7321,
 * the one ApiCompat.startCallForeground posts) naming the peer from the "peer_name" extra. The call
 * session starts it once the media connects; CallManager.endCall stops it.
 */
class CallForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val peerName = intent?.getStringExtra("peer_name")
        var types = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) types = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
        try {
            ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(peerName), types)
        } catch (t: Throwable) {
            // Without foreground rights the call goes on while the app is visible.
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    private fun buildNotification(peerName: String?): android.app.Notification {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.call_service_channel))
                .build()
        )
        // A tap opens the call screen.
        val contentIntent = AgeCalculator.createCallPendingIntent(this)
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.avm)
            .setContentTitle(peerName?.takeIf { it.isNotBlank() } ?: getString(R.string.app_name))
            .setContentText(getString(R.string.call_service_active))
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    companion object {
        const val NOTIFICATION_ID = 7321
        const val CHANNEL_ID = "call_service"
    }
}
