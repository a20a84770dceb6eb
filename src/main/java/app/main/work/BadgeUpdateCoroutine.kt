/*
 * Shows the profile tab's badge on the activity's bottom navigation, using the state's total of
 * unseen items as the count.
 */
package app.main.work

import app.badge.ProfileTabBadgeState
import com.solvifen.app.R
import com.solvifen.app.ui.MainActivity

internal class BadgeUpdateCoroutine(
    private val activity: MainActivity,
) {
    suspend operator fun invoke(state: ProfileTabBadgeState) {
        activity.bottomNavigation.setBadgeCount(
            R.id.itemProfile,
            state.totalUnseen(),
        )
    }
}
