/*
 * Keeps one process-wide call availability state in step with the user's choice, sign-in, the app
 * being in foreground and the current call. init, which acts only once, wires three triggers (call
 * state changes, foreground changes and realtime pings) into checkAvailability. checkAvailability
 * either starts a job that asks the server once for a ringing call, or calls
 * onAvailabilityChanged, which cancels that job. The wanted flag lives in memory and is written to
 * private preferences, and any call that is not ended forces it off. Pings about a call this user
 * placed open the outgoing call screen, or start the call foreground service while the app is in
 * background.
 */
package app.call.host

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.chat.model.AppForegroundTracker
import app.chat.model.FcmRegistrar
import app.realtime.ChatRealtime
import app.session2.UserSession2
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

object CallHostController {
    /**
     * Main.immediate runs collectors and launched checks on the main thread, without a re-dispatch
     * when already there.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)
    /**
     * Makes init idempotent, so the collectors and the listener are added only once.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Set by init or setWanted; until then checkAvailability returns at once.
     */
    private var appContext: Context? = null

    /**
     * Volatile for the double-checked read in getPrefs.
     */
    @Volatile
    private var prefs: android.content.SharedPreferences? = null

    @Volatile
    internal var wanted = false

    private var pendingNotify = false
    /**
     * Null or finished means checkAvailability may start a new check.
     */
    private var refreshJob: Job? = null

    fun getPrefs(context: Context): SharedPreferences {
        // Lock-free read first; the second check under the lock stops two threads from both
        // creating the instance.
        prefs?.let { return it }
        synchronized(this) {
            prefs?.let { return it }
            // The application context is used, so no activity is held by the singleton.
            val p = context.applicationContext.getSharedPreferences("call_host_availability", Context.MODE_PRIVATE)
            prefs = p
            return p
        }
    }

    fun init(context: Context) {
        // Only the first caller passes; later calls return without touching appContext.
        if (!initialized.compareAndSet(false, true)) return
        val appCtx = context.applicationContext
        appContext = appCtx

        scope.launch {
            // collectLatest cancels the handling of a state if a newer one arrives.
            CallManager.callState.collectLatest { state ->
                val active = state?.takeIf { it.status != CallStatus.ENDED }
                // Any call not yet ended turns wanted off in memory and in preferences.
                if (active != null) {
                    wanted = false
                    getPrefs(appCtx).edit {
                        putBoolean("wanted", false)
                    }
                }
                // Runs after every state, ended or not, so availability recovers once the call
                // ends.
                checkAvailability()
            }
        }

        // Re-evaluates on each foreground change, starting or cancelling the check.
        AppForegroundTracker.listeners.add {
            checkAvailability()
        }

        scope.launch {
            ChatRealtime.pingChannelRef.collectLatest { ping ->
                if (ping == null) return@collectLatest

                val appCtx = appContext ?: return@collectLatest
                val myId = UserSession2.getUserId(appCtx) ?: return@collectLatest

                // Only pings for calls this user placed are handled; others are ignored.
                if (ping.call.caller_user_id == myId) {
                    // An ended call still blocks pings of that same call, and so does any call that
                    // ended recently, so a late event of it does not open it again.
                    val current = CallManager._callState.value?.takeIf {
                        it.status != CallStatus.ENDED || it.callId == ping.call.id
                    }
                    if (current != null || CallManager.isCallInProgress() || CallManager.isRecentlyEnded(ping.call.id)) {
                        return@collectLatest
                    }

                    // The call screen and the ongoing notification both read the call from CallManager.
                    CallManager._callState.value = CallManager.buildCallState(appCtx, ping.call, CallStatus.OUTGOING_RINGING)
                    // Example: a ping arriving in background starts the service with the callee's
                    // nick name, or "User" when the callee is missing.
                    if (AppForegroundTracker.isInForeground()) {
                        CallManager.launchCallActivity(appCtx)
                    } else {
                        androidx.core.content.ContextCompat.startForegroundService(
                            appCtx,
                            android.content.Intent(appCtx, com.solvifen.app.feature.call.CallForegroundService::class.java)
                                .putExtra("peer_name", ping.call.callee?.nick_name ?: "User")
                        )
                    }
                }
            }
        }

        // This startup check ignores wanted; it needs only foreground and a signed-in user.
        if (AppForegroundTracker.isInForeground()) {
            val userId = UserSession2.getUserId(appCtx)
            if (userId != null) {
                scope.launch { checkForActiveCall(appCtx, userId) }
            }
        }

        checkAvailability()
    }

    /**
     * Also sets appContext, so checkAvailability works even if init has not run.
     */
    fun setWanted(context: Context, value: Boolean) {
        val appCtx = context.applicationContext
        appContext = appCtx
        wanted = value

        getPrefs(appCtx).edit {
            putBoolean("wanted", value)
        }

        checkAvailability()
    }

    // Starts the availability job only while wanted, signed in, in foreground and not in a call.
    fun checkAvailability() {
        val ctx = appContext ?: return

        val hasActiveSession = UserSession2.getUserId(ctx) != null
        val isForeground = AppForegroundTracker.isInForeground()
        val isCallStarting = CallManager.isCallInProgress()
        val isWanted = wanted

        // Cases: wanted, signed in, foreground, no call: start a check; the same but in a call:
        // unavailable; wanted and signed in but background: available; otherwise the result is
        // whether a user is signed in.
        if (isWanted && hasActiveSession) {
            if (isForeground) {
                if (isCallStarting) {
                    onAvailabilityChanged(false)
                } else {
                    val activeJob = refreshJob
                    // A running check is not doubled when several triggers fire close together.
                    if (activeJob == null || !activeJob.isActive) {
                        // A token registration failure does not stop the check.
                        runCatching { FcmRegistrar.registerToken(ctx) }

                        refreshJob = scope.launch {
                            checkForActiveCall(ctx)
                        }
                    }
                }
            } else {
                onAvailabilityChanged(true)
            }
        } else {
            onAvailabilityChanged(hasActiveSession)
        }
    }

    fun onAvailabilityChanged(available: Boolean) {
        // Every call cancels the check, whatever the value of available.
        refreshJob?.cancel()
        refreshJob = null

        if (available && pendingNotify) {
            // Cleared before the returns below, so the fetch is attempted at most once per pending
            // notify.
            pendingNotify = false

            val ctx = appContext ?: return
            val userId = UserSession2.getUserId(ctx) ?: return

            // The result is discarded and failures are swallowed.
            scope.launch { runCatching { loadCallRoom(userId) } }
        }
    }

    /**
     * Asks the server for this user's call: a call still ringing for them (one missed while away)
     * opens as an incoming call. Failures are swallowed; the next check asks again.
     */
    suspend fun checkForActiveCall(context: Context, userId: Int = UserSession2.getUserId(context) ?: 0) {
        // A failed request or a response with no call ends the check quietly.
        val call = runCatching { loadCallRoom(userId).call }.getOrNull() ?: return
        // Only a ringing call where this user is the callee is shown; an active call, or one this
        // user placed, is ignored.
        if (call.status == "ringing" && call.callee_user_id == userId) {
            CallManager.showIncomingCall(
                context, call.id, call.caller_user_id, call.caller?.nick_name.orEmpty(), call.caller?.avatar,
                call.pricing_mode, call.price_per_minute, call.trial_seconds,
            )
        }
    }
}
