/*
 * Supplies the values the requests screen asks for by kind, and loads a page of requests.
 * loadRequestsJob fetches the page and resets the realtime active count. It records newly flagged
 * users in seenIds, merges the fresh rows with the earlier ones and renders. On failure it shows a
 * toast when rows already exist, or else an empty state with a retry action.
 */
package app.friends

import com.solvifen.app.R
import android.view.View
import com.solvifen.app.feature.friends.FriendRequestsActivity
import java.util.concurrent.CancellationException
import ui.toast.ToastHelper

// kind 0 builds the module, 1 reports whether the list can still scroll up, anything else reloads the requests.
class FriendRequestsSupplier(
    private val activity: FriendRequestsActivity,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> FriendsModule(activity.applicationContext)
            // True only while countView is visible and can still scroll toward its top; -1 asks
            // about the upward direction.
            1 -> activity.binding.countView.run {
                visibility == View.VISIBLE && canScrollVertically(-1)
            }

            else -> activity.loadRequests(
                manual = false,
            )
        }
}

suspend fun FriendRequestsActivity.loadRequestsJob(page: Int) {
    try {
        val response = (repository as FriendsModule).repository.value.getFriendRequests(page)
        // Reached only after a successful fetch, so a failed load leaves the count unchanged.
        app.realtime.ChatRealtime.setActiveCount(0)
        // seenIds only grows here, so a user flagged new once stays new in later reloads.
        response
            .filter { it.is_new_request }
            .forEach { seenIds += it.user_id }
        // Captured before rows is replaced, so local accepted states survive the merge.
        val previousRows = rows
        rows = FriendRequestUtils.mergeRequests(
            FriendRequestUtils.toRows(
                items = response,
                newThisVisit = seenIds,
            ),
            previousRows,
        )
        render()
    } catch (error: Exception) {
        if (error is CancellationException) throw error
        if (rows.isNotEmpty()) {
            ToastHelper.showCenteredToast(
                this,
                R.string.profile_refresh_failed,
            )
        } else {
            binding.statusView.visibility = View.GONE
            // show the empty state with a retry action
            showEmpty(
                titleRes = R.string.profile_refresh_failed,
                messageRes = R.string.profile_refresh_failed_hint,
                showAction = true,
            )
        }
    } finally {
        // stop the refreshing ui state
        refreshing = false
        // Runs in the finally block, so the refresh state ends on success, failure and
        // cancellation alike.
        pullRefresh.finishRefresh()
    }
}
