package app.family.ui

import android.content.Intent
import app.family.FamilyApi
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.family.ui.FamilyMembersActivity

/**
 * Shared zero-arg action for [FamilyDetailActivity]. `action` selects what
 * [invoke] does:
 *
 * - **0** — create the [FamilyApi] for the activity.
 * - **1** — call `loadRooms(false, true)` when familyId > 0, or stop the
 *   refresh spinner when familyId <= 0.
 * - **2** — hide `binding.giftAnimation`.
 * - **3** — open [FamilyMembersActivity] for the family.
 * - any other value — return whether the content can still scroll up or the
 *   app bar is not at its top.
 */
class FamilyDetailAction(
    val activity: FamilyDetailActivity,
    val action: Int,
) : () -> Any {
    public override fun invoke(): Any {
        val tag: Int = action
        when (tag) {
            0 -> {
                return FamilyApi(activity)
            }
            1 -> {
                // Without a valid family id there is nothing to load, but the pull-to-refresh must
                // still be finished or the spinner stays visible.
                if (activity.familyId > 0) {
                    activity.loadRooms(false, true)
                } else {
                    activity.pullRefreshHelper?.finishRefresh()
                }
                return Unit
            }
            2 -> {
                activity.binding.giftAnimation.setVisibility(android.view.View.GONE)
                return Unit
            }
            3 -> {
                val familyId = activity.familyId
                val intent = Intent(activity, FamilyMembersActivity::class.java)
                    .putExtra("family_id", familyId)
                // The launcher is used so the detail screen receives a result back from the
                // members screen.
                activity.createResultLauncher.launch(intent, null)
                return Unit
            }
            else -> {
                // A direction of -1 checks upward scrolling; returning true means pull-to-refresh
                // should not start yet.
                return activity.binding.scrollView.canScrollVertically(-1) ||
                    activity.binding.appBar.top != 0
            }
        }
    }
}
