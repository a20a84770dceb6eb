/*
 * Runs one background startup job picked by kind, mostly by switching to the IO dispatcher and
 * invoking a sync helper. Kind 1 refreshes the reward badge, then reruns kind 0 through a rate
 * limiter, and kind 4 waits before registering the push token.
 */
package app.badge

import android.content.Context
import android.os.SystemClock
import app.callbacks2.AdminBadgeSyncCoroutine
import app.chat2.PushTokenRegistrar
import app.support.chat.UnreadCountLoader
import app.wallet.CoinBalanceSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Startup work dispatcher. [kind] selects the background job to run.
 */
internal class StartupWorker(
    private val kind: Int,
    private val context: Context,
) {
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> withContext(Dispatchers.IO) { SyncTimeContinuation(context).invoke() }
        1 -> {
            // The start time is read before the dispatcher switch, so the refresh's elapsed-time
            // check counts that hop.
            val startTime = SystemClock.elapsedRealtime()
            withContext(Dispatchers.IO) { RewardInboxPoller(startTime, context).invoke() }
            // The badge total is only reported when the profile load produced a result.
            val profile = RewardBadgeUpdater.idleTimeout.throttle(false) { StartupWorker(0, context).invoke() } as ProfileModel?
            if (profile != null) (ProfileBadgeTracker.state.value as ProfileTabBadgeState).totalUnseen() else null
        }
        2 -> withContext(Dispatchers.IO) { AdminBadgeSyncCoroutine(context).invoke() }
        3 -> withContext(Dispatchers.IO) { CoinBalanceSync(context).invoke() }
        4 -> {
            // A 3000 ms delay precedes registration; Unit is returned explicitly since the when
            // result is Any?.
            delay(3000)
            PushTokenRegistrar.register(context, allowPermissionPrompt = true)
            Unit
        }
        else -> withContext(Dispatchers.IO) { UnreadCountLoader(context).invoke() }
    }
}
