/*
 * Switches the chat screen between two background jobs as it is hidden or shown. Hiding sets the
 * shared flag and stores a delayed retry job in the deps' autoRefreshJob holder. Showing cancels
 * and clears that holder, and launches the activity job only if the flag shows an earlier hide.
 */
package app.chat2

import com.solvifen.app.feature.main.ChatMessagesActivity
import app.session2.UserSession2
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref

class ChatVisibilityObserver(
    private val activity: ChatMessagesActivity,
    private val flagRef: Ref.BooleanRef,
) {
    suspend fun onVisibilityChanged(visible: Boolean) {
        val deps = activity.depsLazy
        if (visible) {
            // Visible again: cancel the pending job, then run the activity job if it was hidden before
            deps.value.deps.autoRefreshJob.get()?.cancel()
            deps.value.deps.autoRefreshJob.set(null)
            // A show without an earlier hide skips the activity job; a null, zero or negative user
            // id is skipped too.
            if (flagRef.element) {
                flagRef.element = false
                val userId = UserSession2.getUserId(activity)
                if (userId != null && userId > 0) activity.lifecycleScope.launch { activity.chatActivityJob(userId) }
            }
        } else {
            // Hidden: start the delayed job unless one is already running
            flagRef.element = true
            val depsValue = deps.value
            val dDeps = depsValue.deps
            val userId = UserSession2.getUserId(dDeps.context)
            if (userId != null) {
                // The null check keeps repeated hide events from starting a second retry job.
                if (dDeps.autoRefreshJob.get() == null) {
                    dDeps.autoRefreshJob.set(
                        dDeps.scope.launch { activity.delayedRetryJob(depsValue, userId) },
                    )
                }
            }
        }
    }
}
