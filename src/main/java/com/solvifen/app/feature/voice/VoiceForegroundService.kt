package com.solvifen.app.feature.voice

import B7.VoiceNotificationState
import android.app.ActivityManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import app.bootstrap.VoiceChatUtils
import app.session2.UserSession2
import app.voice.room.RoomSession
import app.voice.room.acquireWakeLock
import app.voice.room.refreshVoiceToken
import app.voice.room.renewVoiceLoop
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvifen.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Keeps a joined voice room going while the app is in the background: the ongoing notification
 * (id 42), a wake lock, the presence touch loop and the 30-minute renew loop. VoiceChatUtils sends
 * PROMOTE, STOP and UPDATE_NOTIFICATION; the voice room asks for ENSURE_TYPES when its session
 * changed while the service was already running.
 */
class VoiceForegroundService : Service() {
    @JvmField val stateLock = Any()
    @Volatile var isRunning = false
    @Volatile var isStopping = false
    var wakeLock: PowerManager.WakeLock? = null
    // A little longer than the renew period, so the lock lapses only if renewing stopped.
    val wakeLockTimeoutMs = 35L * 60L * 1000L
    @Volatile var roomId = 0
    @get:JvmName("getUserIdValue") @Volatile var userId = 0
    @Volatile var presenceId = 0
    private var sessionGeneration = 0
    private var roomTitle: String? = null
    private var notificationState = VoiceNotificationState.ACTIVE
    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var loopsJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PROMOTE -> promote(intent)
            ACTION_ENSURE_TYPES -> if (matchesSession(intent)) {
                startInForeground(intent.getBooleanExtra(EXTRA_USE_MICROPHONE, true))
            }
            ACTION_UPDATE_NOTIFICATION -> if (isRunning && matchesSession(intent)) {
                val state = runCatching {
                    VoiceNotificationState.valueOf(intent.getStringExtra(EXTRA_NOTIFICATION_STATE).orEmpty())
                }.getOrNull()
                if (state != null) {
                    notificationState = state
                    runCatching { NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification()) }
                }
            }
            ACTION_STOP -> if (matchesSession(intent)) {
                tearDown("stop")
                stopSelf()
            }
            else -> if (!isRunning) stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    /** A room id or generation that an intent carries must be the running session's. */
    private fun matchesSession(intent: Intent): Boolean {
        val rid = intent.getIntExtra(EXTRA_ROOM_ID, 0)
        val gen = intent.getIntExtra(EXTRA_SESSION_GENERATION, 0)
        return synchronized(stateLock) {
            (rid <= 0 || rid == roomId) && (gen <= 0 || gen == sessionGeneration)
        }
    }

    private fun promote(intent: Intent) {
        val rid = intent.getIntExtra(EXTRA_ROOM_ID, 0)
        val gen = intent.getIntExtra(EXTRA_SESSION_GENERATION, 0)
        synchronized(stateLock) {
            roomId = rid
            sessionGeneration = gen
            roomTitle = intent.getStringExtra(EXTRA_ROOM_TITLE)
            userId = UserSession2.getUserId(this) ?: 0
            notificationState = VoiceNotificationState.ACTIVE
            isStopping = false
            isRunning = rid > 0
        }
        // startForegroundService must be answered with startForeground even when the room is invalid.
        startInForeground(intent.getBooleanExtra(EXTRA_USE_MICROPHONE, true))
        if (rid <= 0) {
            tearDown("invalid_room")
            stopSelf()
            return
        }
        currentSession = RoomSession(rid, gen)
        loopsJob?.cancel()
        loopsJob = serviceScope.launch {
            acquireWakeLock("promote")
            launch { refreshVoiceToken(this) }
            renewVoiceLoop(this)
        }
    }

    suspend fun refreshWakeLock(where: String) {
        acquireWakeLock(where)
    }

    private fun startInForeground(useMicrophone: Boolean) {
        var types = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            types = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            if (useMicrophone && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                types = types or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            }
        }
        try {
            ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(), types)
        } catch (t: Throwable) {
            logToCrashlytics("voice_fgs_start_foreground_failed roomId=$roomId cause=${t.javaClass.simpleName}")
        }
    }

    private fun buildNotification(): android.app.Notification {
        val manager = NotificationManagerCompat.from(this)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.voice_service_channel))
                .build()
        )
        val text = when (notificationState) {
            VoiceNotificationState.ACTIVE -> R.string.voice_service_active
            VoiceNotificationState.IDLE_WARNING -> R.string.voice_service_idle_warning
            VoiceNotificationState.IDLE_DISCONNECTED -> R.string.voice_service_idle_disconnected
        }
        val launch = packageManager.getLaunchIntentForPackage(packageName)
        val contentIntent = launch?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.avm)
            .setContentTitle(roomTitle?.takeIf { it.isNotBlank() } ?: getString(R.string.app_name))
            .setContentText(getString(text))
            .setContentIntent(contentIntent)
            .setOngoing(notificationState != VoiceNotificationState.IDLE_DISCONNECTED)
            .setOnlyAlertOnce(true)
            .build()
    }

    private fun tearDown(reason: String) {
        synchronized(stateLock) {
            isStopping = true
            isRunning = false
            runCatching { wakeLock?.takeIf { it.isHeld }?.release() }
            wakeLock = null
        }
        loopsJob?.cancel()
        loopsJob = null
        currentSession = null
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        logToCrashlytics("voice_fgs_stopped roomId=$roomId reason=$reason")
    }

    override fun onDestroy() {
        if (isRunning) tearDown("destroy")
        serviceScope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_PROMOTE = "com.solvifen.app.voice.PROMOTE"
        const val ACTION_STOP = "com.solvifen.app.voice.STOP"
        const val ACTION_UPDATE_NOTIFICATION = "com.solvifen.app.voice.UPDATE_NOTIFICATION"
        const val ACTION_ENSURE_TYPES = "com.solvifen.app.voice.ENSURE_TYPES"
        const val EXTRA_ROOM_ID = "extra_room_id"
        const val EXTRA_SESSION_GENERATION = "extra_session_generation"
        const val EXTRA_ROOM_TITLE = "extra_room_title"
        const val EXTRA_USE_MICROPHONE = "extra_use_microphone"
        const val EXTRA_NOTIFICATION_STATE = "extra_notification_state"
        const val NOTIFICATION_ID = 42
        const val CHANNEL_ID = "voice_room"

        /** Process importances from which Android 12+ lets the app start a foreground service. */
        @JvmField
        val eligibleImportances = setOf(
            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE,
            ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE,
        )

        /** The session the running service holds, or null when it holds none. */
        @Volatile
        @JvmStatic
        var currentSession: RoomSession? = null

        @JvmStatic
        fun logToCrashlytics(message: String) {
            if (message.isNotEmpty()) {
                runCatching { FirebaseCrashlytics.getInstance().log(message) }
            }
        }

        @JvmStatic
        fun updateEngagement(context: Context, roomId: Int, sessionGeneration: Int, state: VoiceNotificationState) {
            VoiceChatUtils.updateVoiceNotification(context, roomId, sessionGeneration, state)
        }
    }
}
