package com.solvifen.app.feature.call

import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import androidx.lifecycle.lifecycleScope
import app.call.host.CallActivityClickListener
import app.call.host.CallAlerts
import app.call.host.CallNotificationClickListener
import app.call.host.CallState
import app.call.host.CallStatus
import app.call.host.CallWindowFlags
import app.call.host.callLifecycleStarter
import app.call.host.collectCallEvents
import app.call.host.collectWhileStarted
import app.call.host.delayedCallCleanupCoroutine
import app.call.host.refreshBadgesCoroutine
import app.call.host.voiceRippleStarter
import app.core.refresh.BaseActivity
import com.solvifen.app.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The one-to-one call screen, opened by CallManager.launchCallActivity and the call notification
 * (single top, brought to front). BaseActivity keeps the call bubble off while it is shown and
 * gives it light status bar icons off. Its parts in app/call/host render the call state
 * (renderCallState), the gift overlays (renderCallOverlay) and the voice ripple onto [binding]; the
 * fields below are the state they keep between renders.
 */
class CallActivity : BaseActivity() {
    lateinit var binding: CallScreenBinding

    /** The peer avatar last loaded, so a re-render of the same peer skips the image loads. */
    var peerName: String? = null

    /** The user whose badges are shown (0: none yet). */
    var retryCount = 0

    /** The timer loop of the active call. */
    var callSession: Job? = null

    /** The status the alerts last followed. */
    var callStatus: CallStatus? = null

    /** When the call became ACTIVE here (elapsed realtime), for the duration shown. */
    var activeSinceMs: Long? = null

    val callAlerts: CallAlerts by lazy { CallAlerts(applicationContext) }

    /** The proximity lock held during an ACTIVE call with the speaker off. */
    var wakeLock: PowerManager.WakeLock? = null

    /** Whether the end-of-call cleanup has run. */
    var connected = false

    /** Whether the timer header is shown. */
    var permissionGranted = false

    /** The overlay that plays gift bubbles, made on the first one. */
    var callHandle: android.widget.ImageView? = null

    /** Asks for the microphone when answering finds it not granted; the call stays ringing meanwhile. */
    val permissionLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            CallWindowFlags.showWhenLocked(this)
            CallWindowFlags.turnScreenOn(this)
        }
        binding = CallScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.avatar.setOnClickListener(CallActivityClickListener(this, 0))
        binding.footer.setOnClickListener(CallActivityClickListener(this, 1))
        binding.emptyState.setOnClickListener(CallActivityClickListener(this, 2))
        binding.hangup.setOnClickListener(CallNotificationClickListener(this, 0))
        lifecycleScope.launch { collectWhileStarted() }
        lifecycleScope.launch { voiceRippleStarter() }
        lifecycleScope.launch { callLifecycleStarter() }
    }

    override fun onDestroy() {
        callSession?.cancel()
        callAlerts.stopAlerts()
        releaseWakeLock()
        super.onDestroy()
    }

    /** Leaves the call screen; an ongoing call stays and its bubble shows on the next screen. */
    fun closeActivity() {
        finish()
    }

    /** The screen closes once an ended call is cleared. */
    fun destroyActivity() {
        if (!isFinishing) finish()
    }

    fun releaseWakeLock() {
        val wl = wakeLock ?: return
        wakeLock = null
        if (wl.isHeld) runCatching { wl.release() }
    }

    /** Slides the timer header in from the end side. */
    fun animateBackLabel() {
        val header = binding.header
        header.translationX = header.width.toFloat()
        header.animate().translationX(0f).setDuration(300L).start()
    }

    /** The banner text for an ended call's reason. */
    fun getReasonMessage(reason: String?): String = getString(
        when (reason) {
            "cancelled" -> R.string.call_status_cancelled_by_caller
            "rejected", "declined" -> R.string.call_status_declined_by_recipient
            "missed", "timeout" -> R.string.call_status_missed_by_caller
            "insufficient_balance", "insufficient_diamonds" -> R.string.call_insufficient_diamonds_detail
            "error" -> R.string.call_error
            else -> R.string.call_ended
        }
    )

    /** The cost line: the price per minute of a paid call, or nothing for a free one. */
    fun updateCostLabel(state: CallState, remainingSeconds: Int?) {
        binding.title.text = if (state.pricePerMinute > 0 && state.billingKind != "free") {
            getString(R.string.call_cost_per_minute, state.pricePerMinute)
        } else {
            ""
        }
    }

    suspend fun refreshBadges(userId: Int) = coroutineScope { refreshBadgesCoroutine(this@CallActivity, userId) }

    suspend fun delayedCallCleanup() = delayedCallCleanupCoroutine(this)

    suspend fun callEventCollector() = collectCallEvents()

    companion object {
        /**
         * The free trial seconds of an ACTIVE call billed to this user (the call's countdown while the
         * trial lasts); null when nothing limits the call.
         */
        @JvmStatic
        fun remainingSeconds(state: CallState): Int? =
            if (state.status == CallStatus.ACTIVE && state.payerIsMe && state.trialSeconds > 0) state.trialSeconds else null
    }
}
