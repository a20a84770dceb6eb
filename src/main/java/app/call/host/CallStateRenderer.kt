/*
 * Called by collectCallState for each state, this maps a CallState onto the call screen, and a
 * null state ends the screen. Activity fields remember what was last applied, so image loads,
 * badge refresh, alert changes and end-of-call cleanup run once per change rather than on every
 * render. Visibility and labels are recomputed in full each time. The timer coroutine is cancelled
 * on every render and relaunched only for ACTIVE. Ringtone and vibration start on entering
 * INCOMING_RINGING and stop on any other status change.
 */
package app.call.host

import android.content.Context
import android.graphics.RenderEffect
import android.graphics.Shader
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.badge3.Options
import app.image.ImageLoader
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.feature.call.CallActivity
import kotlinx.coroutines.launch

/**
 * Renders a [CallState] snapshot onto the call screen: decides which
 * views are visible for each phase and fires one-shot side effects
 * (timer loop, ringtone/vibrate, proximity wake lock, cleanup).
 */
internal fun CallActivity.renderCallState(active: CallState?) {
    // A null state means no call remains, so closeActivity is called and nothing below runs.
    if (active == null) {
        closeActivity()
        return
    }
    val b = binding
    // Images reload only when the avatar differs from the one last applied; the same value feeds a
    // plain copy in detailsRow and a centre-cropped copy in buttonRow.
    if (active.otherAvatar != peerName) {
        peerName = active.otherAvatar
        ImageLoader.load(b.detailsRow, peerName, R.drawable.placeholder_avatar)

        val glide = Glide.with(this@renderCallState).load(peerName).centerCrop()
        glide.into(b.buttonRow)
        // RenderEffect exists only from API 31, so older devices show the buttonRow image
        // unblurred.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            val blurEffect = RenderEffect.createBlurEffect(25f, 25f, Shader.TileMode.CLAMP)
            b.buttonRow.setRenderEffect(blurEffect)
        }
        
    }
    b.subtitle.text = active.otherNickname

    // retryCount holds the last peer user id applied, so badges are refetched once per new peer;
    // an id of zero or below skips the refresh and keeps the previous badges.
    if (active.otherUserId != retryCount && active.otherUserId > 0) {
        retryCount = active.otherUserId
        b.refreshLayout.bind(
            active.otherSex, null, 0, active.otherReceiverLevel, 0, false, 0,
            Options(0, true, true, false, false)
        )
        lifecycleScope.launch { refreshBadges(active.otherUserId) }
    }

    val status = active.status
    if (status == CallStatus.ENDED) {
        b.actions.setVisibility(View.GONE)
    } else {
        b.actions.setVisibility(View.VISIBLE)
        // ENDED skips this, so the cost label is not updated after the call ends.
        updateCostLabel(active, CallActivity.remainingSeconds(active))
    }
    // At most one of these flags is true. Ringing shows only the avatar, ACTIVE shows the three
    // control rows, and emptyState stays visible for every status except ENDED.
    val ringing = status == CallStatus.INCOMING_RINGING
    val active_ = status == CallStatus.ACTIVE
    b.avatar.setVisibility(if (ringing) { View.VISIBLE } else { View.GONE })
    b.statsRow.setVisibility(if (active_) { View.VISIBLE } else { View.GONE })
    b.infoRow.setVisibility(if (active_) { View.VISIBLE } else { View.GONE })
    b.footer.setVisibility(if (active_) { View.VISIBLE } else { View.GONE })
    b.emptyState.setVisibility(if (status == CallStatus.ENDED) { View.GONE } else { View.VISIBLE })

    b.statsRow.setImageResource(
        if (active.cameraOn) { R.drawable.ic_call_camera_off } else { R.drawable.ic_call_camera_on }
    )
    // Full alpha marks the on state, and 0.85 dims the control when camera or speaker is off.
    b.statsRow.setAlpha(if (active.cameraOn) 1f else 0.85f)
    b.infoRow.setAlpha(if (active.speakerOn) 1f else 0.85f)
    // This when has no else branch, so a new CallStatus value fails to compile until it is given a
    // banner.
    b.adSlot.text = when (status) {
        CallStatus.CONNECTING -> getString(R.string.call_banner_connecting)
        CallStatus.RECONNECTING -> getString(R.string.call_banner_reconnecting)
        CallStatus.INCOMING_RINGING -> getString(R.string.call_banner_ringing)
        CallStatus.OUTGOING_RINGING -> getString(R.string.call_status_outgoing)
        // In ACTIVE, the payer sees the hint text and the other side sees the connected text.
        CallStatus.ACTIVE -> if (active.payerIsMe) {
            getString(R.string.call_state_zero_second_hint)
        } else {
            getString(R.string.call_state_connected)
        }
        CallStatus.ENDED -> getReasonMessage(active.endReason)
    }

    // The header shows only for an ACTIVE call with a countdown. permissionGranted records whether
    // it is shown, so the slide animation starts once on appearing. On hiding, the running
    // animation is cancelled and the offset is reset to zero.
    val showTimer = status == CallStatus.ACTIVE && CallActivity.remainingSeconds(active) != null
    if (showTimer && !permissionGranted) {
        permissionGranted = true
        b.header.visibility = View.VISIBLE
        b.header.post { animateBackLabel() }
    } else if (!showTimer && permissionGranted) {
        permissionGranted = false
        b.header.animate().cancel()
        b.header.translationX = 0f
        b.header.visibility = View.GONE
    }

    // Cancel the previous timer loop first so a re-render cannot stack a second one.
    callSession?.cancel()
    if (status == CallStatus.ACTIVE) {
        // The end is anchored to elapsedRealtime, so wall-clock changes do not move it. For
        // example, 90 remaining seconds at elapsedRealtime 10000 gives 100000.
        val countdownEndMonotonic = CallActivity.remainingSeconds(active)?.let { durationSeconds ->
            SystemClock.elapsedRealtime() + durationSeconds * 1000L
        }
        // activeSinceMs is set on the first ACTIVE render and then reused, so re-renders keep
        // counting from that moment instead of restarting.
        val since = activeSinceMs ?: SystemClock.elapsedRealtime().also { activeSinceMs = it }
        callSession = lifecycleScope.launch {
            callTimerLoop(since, false, active, countdownEndMonotonic)
        }
    }

    // Alerts change only on a status transition, so repeated renders of the same status do not
    // restart the ringtone.
    if (status != callStatus) {
        callStatus = status
        val alerts = callAlerts
        when (status) {
            CallStatus.ACTIVE -> alerts.stopAlerts()
            CallStatus.INCOMING_RINGING -> {
                val ctx = alerts.context
                alerts.stopAlerts()
                // Ringtone and vibration are wrapped separately, so a ringtone failure still lets
                // vibration start.
                runCatching {
                    val uri = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE)
                        ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                    alerts.ringtone = RingtoneManager.getRingtone(ctx, uri)?.also { ringtone ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // Looping needs API 28, so on older versions the ringtone plays once.
                            ringtone.isLooping = true
                        }
                        ringtone.audioAttributes = AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                        ringtone.play()
                    }
                }
                runCatching {
                    val vibrator = when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                            (ctx.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)
                                as? VibratorManager)?.defaultVibrator
                        }
                        else -> {
                            @Suppress("DEPRECATION")
                            ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                        }
                    }
                    if (vibrator != null) {
                        alerts.vibrator = vibrator
                        // The phone waits 0 ms, vibrates 700 ms and pauses 900 ms; repeat index 0
                        // loops the whole pattern until it is stopped.
                        val ringingVibration = longArrayOf(0L, 700L, 900L)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createWaveform(ringingVibration, 0))
                        } else {
                            @Suppress("DEPRECATION")
                            vibrator.vibrate(ringingVibration, 0)
                        }
                    }
                }
            }
            else -> alerts.stopAlerts()
        }
    }

    // With the speaker off, the proximity lock blanks the screen near the ear. A lock is created
    // only when none is held, and it times out after 3,600,000 ms (one hour).
    if (status == CallStatus.ACTIVE && !active.speakerOn) {
        val wl = wakeLock
        if (wl == null || !wl.isHeld) {
            val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager
            // Without proximity support no lock is taken, and the call goes on.
            if (pm != null && pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                val newWl = pm.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                    "callapp:call_proximity",
                )
                // A failed acquire is swallowed, but the lock is still stored and later released.
                runCatching { newWl.acquire(60L * 60L * 1000L) }
                wakeLock = newWl
            }
        }
    } else {
        // Any non-ACTIVE status, or the speaker being on, releases the lock.
        releaseWakeLock()
    }

    // connected guards the cleanup, so it launches once even if ENDED renders again.
    if (status == CallStatus.ENDED && !connected) {
        connected = true
        // No more ticks on a dead call.
        callSession?.cancel()
        b.adSlot.text = getReasonMessage(active.endReason)
        lifecycleScope.launch { delayedCallCleanup() }
    }
}
