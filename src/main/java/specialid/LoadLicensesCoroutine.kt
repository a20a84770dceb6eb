/*
 * Fetches the user's Special ID data and fills the manage screen with it: the badge, the
 * active-assignment header and progress bar, the claimable-license list and the history list. Each
 * call carries the requestId it was started with. Results from any request that is no longer the
 * activity's latest are ignored, including its error toast and its refresh finish. Both adapters
 * are fed from the same response, and the license adapter's typeById is replaced before its list
 * is submitted.
 */
package specialid

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.profile.specialid.SpecialIdManageActivity
import com.google.android.material.progressindicator.LinearProgressIndicator
import java.util.Date
import kotlin.coroutines.cancellation.CancellationException

/**
 * Loads the Special ID licenses and refreshes [SpecialIdManageActivity] with them.
 */
internal suspend fun loadLicenses(requestId: Int, activity: SpecialIdManageActivity) {
    // Failures are captured rather than thrown, but CancellationException is rethrown so
    // cancelling the coroutine still stops it.
    val result = runCatching { activity.apiHolder.value.service.getMySpecialIds() }
        .onFailure { if (it is CancellationException) throw it }
    if (result.isSuccess) {
        val response = result.getOrThrow()
        if (requestId == activity.latestRequestId) {
            activity.licenseResponse = response

            // An assignment counts as active only if it is flagged active and has not yet expired
            // by the client clock.
            val activeAssignment = response.active_assignment?.takeIf { SpecialIdUtils.isAssignmentActive(it) }
            val b = activity.binding
            (b.actionSection as UserIdBadgeView).setIdFrom(
                activeAssignment?.final_code ?: "",
                response.current_display_id,
                null,
                activity.profileRepository.value.peekProfile(0)?.idStyle
            )
            if (activeAssignment == null) {
                b.subtitleText.setText(2131889478)
                b.titleText.visibility = View.GONE
                (b.headerLayout as LinearProgressIndicator).visibility = View.GONE
            } else {
                val expiresAt = activeAssignment.expires_at.toLong()
                val daysLeft = SpecialIdUtils.daysRemaining(expiresAt)
                val nowSeconds = System.currentTimeMillis() / 1000L
                val secondsLeft = expiresAt - nowSeconds
                // With less than a day left, or already expired, a fixed subtitle is shown and the
                // days-left text is hidden.
                if (secondsLeft < 86400L) {
                    b.subtitleText.setText(2131889479)
                    b.titleText.visibility = View.GONE
                } else {
                    b.subtitleText.text = activity.getString(
                        2131889480,
                        activity.dateFormat.format(Date(expiresAt * 1000L))
                    )
                    b.titleText.text = when {
                        daysLeft <= 0 -> null
                        daysLeft == 1 -> activity.getString(2131889464)
                        else -> activity.getString(2131889463, daysLeft)
                    }
                    b.titleText.visibility = View.VISIBLE
                }
                // This is at least 1, so the division below never divides by zero. Example: a
                // ten-day period of 864000 seconds with 216000 seconds left gives 216000 * 1000 /
                // 864000 = 250.
                val totalSeconds = maxOf(1L, expiresAt - activeAssignment.starts_at)
                // Time left is clamped to the period, so the progress value stays between 0 and
                // 1000.
                val elapsedSeconds = secondsLeft.coerceIn(0L, totalSeconds)
                (b.headerLayout as LinearProgressIndicator).progress =
                    ((elapsedSeconds * 1000L) / totalSeconds).toInt()
                (b.headerLayout as LinearProgressIndicator).visibility = View.VISIBLE
            }

            val claimable = buildList {
                response.licenses.forEach { license ->
                    if (license.is_claimable) add(license)
                }
            }
            (b.footerLayout as LinearLayout).visibility = if (claimable.isEmpty()) View.GONE else View.VISIBLE
            (b.statsSection as TextView).text = activity.getString(2131886626, claimable.size)
            // Types are replaced before submitList, so rows bound for the new list look up the new
            // length limits.
            activity.grantsAdapter.typeById = buildMap {
                response.types.forEach { type -> put(type.id, type) }
            }
            activity.grantsAdapter.submitList(claimable)
            (b.avatarFrame as TextView).visibility = if (
                claimable.isEmpty() && activeAssignment == null
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The current active assignment, matched by assignment_id, is left out of the history.
            val historyFiltered = buildList {
                response.assignments_history.forEach { assignment ->
                    if (activeAssignment != null && assignment.assignment_id == activeAssignment.assignment_id) return@forEach
                    add(assignment)
                }
            }
            (b.contentLayout as LinearLayout).visibility = if (historyFiltered.isEmpty()) View.GONE else View.VISIBLE
            activity.historyAdapter.submitList(historyFiltered)
        }
    }

    result.exceptionOrNull()?.let { error ->
        if (requestId == activity.latestRequestId) {
            Toast.makeText(activity, SpecialIdUtils.errorMessage(activity, error), Toast.LENGTH_SHORT).show()
        }
    }

    // This runs after both the success path and the failure path, so the pull-to-refresh indicator
    // stops whatever the outcome.
    if (requestId == activity.latestRequestId) activity.pullRefresh.finishRefresh()
}
