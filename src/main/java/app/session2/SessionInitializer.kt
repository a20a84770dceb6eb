/*
 * Signs the user out when the server rejects the session, and maps server reason strings to login
 * error messages. While initialized is false, the first initialize call claims the teardown. It
 * unregisters the push token, resets UserSession on a background coroutine and then calls the
 * expired-session listener on the main thread. handleBlockedAccount sends blocked, disabled or
 * banned accounts down a separate path, guarded by SessionHolder.loggingOut, that shows a toast
 * and relaunches the app. Any other body goes to initialize.
 */
package app.session2

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.chat.model.FcmRegistrar
import com.solvifen.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

object SessionInitializer {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The first compareAndSet from false to true claims the teardown; every call while it stays
     * true only fills in blanks.
     */
    @JvmField
    val initialized = AtomicBoolean(false)
    @JvmField
    @Volatile
    internal var pendingReason: String? = null
    @JvmField
    @Volatile
    internal var listener: SessionExpiredListener? = null
    /** A ban notice kept for the sign-in screen, which shows it once when its intent carries none. */
    @JvmField
    @Volatile
    internal var pendingBanNotice: BanNotice? = null

    fun initialize(
        context: Context,
        reason: String? = null,
        listener: SessionExpiredListener? = null
    ) {
        // Already claimed: an existing listener or non-blank reason is kept. For example, a first
        // call with reason null and a second with "expired" leaves pendingReason as "expired".
        if (!initialized.compareAndSet(false, true)) {
            if (listener != null && this.listener == null) {
                this.listener = listener
            }
            if (!reason.isNullOrBlank() && pendingReason.isNullOrBlank()) {
                pendingReason = reason
            }
            return
        }

        val appContext = context.applicationContext
        try { FcmRegistrar.unregisterToken(appContext) } catch (e: Exception) { }
        try { FcmRegistrar.clearRegistration(appContext) } catch (e: Exception) { }
        try { FcmRegistrar.fetchToken() } catch (e: Exception) { }

        pendingReason = reason
        this.listener = listener
        scope.launch {
            runCatching {
                // clearServerState is false here, so resetSession skips the server logout call.
                // runCatching lets the listener post run even if the reset throws.
                UserSession.defaultInstance.resetSession(context, reason = "forced_logout", clearServerState = false)
            }
            Handler(Looper.getMainLooper()).post(Runnable {
                // The listener field is read when the post runs, so one set by a later call before
                // then is used. It gets this call's reason rather than pendingReason.
                SessionInitializer.listener?.onSessionExpired(context, reason)
            })
        }
    }

    fun handleBlockedAccount(context: Context, body: String?, header: String?) {
        // Matching ignores case on the trimmed body, so " account_banned " counts as blocked. A
        // null body becomes empty and is not blocked.
        val reason = body?.trim().orEmpty()
        val isBlocked =
            reason.equals("ACCOUNT_BLOCKED", true) ||
                reason.equals("ACCOUNT_DISABLED", true) ||
                reason.equals("ACCOUNT_BANNED", true)
        if (!isBlocked) {
            initialize(context, header)
            return
        }
        val appContext = context.applicationContext
        // Only the caller that flips loggingOut from false to true continues; concurrent callers
        // return with no teardown.
        if (!SessionHolder.loggingOut.compareAndSet(false, true)) return
        SessionHolder.client.launch {
            runCatching { UserSession.defaultInstance.resetSessionFromContext(appContext, reason = "account_blocked") }
            withContext(Dispatchers.Main) {
                Toast.makeText(appContext, R.string.error_account_blocked, Toast.LENGTH_LONG).show()
            }
            withContext(Dispatchers.Main) {
                // NEW_TASK is needed to start an activity from the application context. If the
                // package has no launch intent, nothing is started.
                appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
                    ?.apply {
                        addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                    }
                    ?.let { appContext.startActivity(it) }
            }
        }
    }

    fun getLoginErrorMessage(context: Context, header: String?): String? {
        val reason = header?.trim().orEmpty()
        if (reason.isEmpty()) return null
        return when {
            reason.equals("ACCOUNT_BLOCKED", true) ||
                reason.equals("ACCOUNT_DISABLED", true) ||
                reason.equals("ACCOUNT_BANNED", true) ->
                context.getString(R.string.error_account_blocked)
            // Phrases match whole, ignoring case: "Other Device" matches, "logged in on other
            // device" does not.
            reason.equals("LOGIN_OTHER_DEVICE", true) ||
                reason.equals("another device", true) ||
                reason.equals("other device", true) ->
                context.getString(R.string.error_login_other_device)
            else -> null
        }
    }
}
