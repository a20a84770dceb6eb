/*
 * Runs one of several side effects on a single untyped value, chosen by the kind given at
 * construction. Kind 0 formats an account status string from a pair, 1 registers a push token, 2
 * runs a throttled refresh, 3 toggles the realtime chat session, and any other kind starts or
 * stops presence. Each branch casts the argument to the type it expects, so a value of another
 * type makes the cast fail. Only kind 0 returns a value; every other branch returns Unit.
 */
package app.withdraw

import com.solvifen.app.R
import android.content.Context
import app.chat.model.FcmRegistrar
import app.chat.model.RegisterFcmTokenCoroutine
import app.realtime.ChatRealtime
import app.realtime.PresenceManager
import app.realtime.PresenceStart
import app.session2.UserSession2
import app.throttle.RefreshCoroutine
import app.throttle.ThrottleState
import kotlinx.coroutines.launch

private class WithdrawActionHandler(private val context: Context, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val actionStarter = value as Pair<String?, String?>
                context.getString(
                    R.string.withdraw_account_status,
                    actionStarter.first,
                    actionStarter.second
                )
            }

            1 -> {
                val callback = value as String?
                if (!callback.isNullOrBlank()) {
                    FcmRegistrar.scope.launch {
                        RegisterFcmTokenCoroutine(context.applicationContext, callback).invoke()
                    }
                }
                Unit
            }

            2 -> {
                val runner = value as Boolean
                val lastRun = System.currentTimeMillis()
                val lastRun1 = ThrottleState.lastRun
                // Calls made less than 300 ms after the last recorded run are ignored. For
                // example, with lastRun at 1000, a call at 1250 is skipped and a call at 1300
                // proceeds. The timestamp is stored before the token check, so a call with no
                // token still uses up the window.
                if (lastRun - lastRun1.get() >= 300L) {
                    lastRun1.set(lastRun)
                    val token = UserSession2.getToken(context)
                    if (!token.isNullOrBlank()) {
                        ThrottleState.scope.launch {
                            RefreshCoroutine(runner).invoke()
                        }
                    }
                }
                Unit
            }
            3 -> {
                val currentUser = value as Boolean
                val token = UserSession2.getToken(context)
                val isLoggedIn = !token.isNullOrBlank()
                val ab = ChatRealtime.realtimeEnabled
                // When logged out, the flag flips to false and the session is released if realtime
                // was enabled. Otherwise the session is only disconnected.
                if (!isLoggedIn) {
                    if (ab.compareAndSet(true, false)) ChatRealtime.release() else ChatRealtime.disconnect()
                } else if (currentUser) {
                    // compareAndSet makes startSession run only on the false-to-true transition,
                    // so repeated calls with currentUser true do not start the session again.
                    if (ab.compareAndSet(false, true)) ChatRealtime.startSession(context) else Unit
                } else {
                    if (ab.compareAndSet(true, false)) ChatRealtime.release() else Unit
                }
                Unit
            }
            else -> {
                val currentUser = value as Boolean
                val token = UserSession2.getToken(context)
                val isLoggedIn = !token.isNullOrBlank()
                // Presence starts only when the user is logged in, currentUser is true and there
                // are subscribers. Every other combination disconnects.
                if (isLoggedIn) {
                    if (currentUser) {
                        if (PresenceManager.hasSubscribers()) {
                            // The attempt counter is reset before each new presence start.
                            PresenceManager.attempts = 0
                            PresenceManager.scope.launch {
                                PresenceStart(context).invoke()
                            }
                        } else {
                            PresenceManager.disconnect()
                        }
                    } else {
                        PresenceManager.disconnect()
                    }
                } else {
                    PresenceManager.disconnect()
                }
                Unit
            }
        }
    }
}
