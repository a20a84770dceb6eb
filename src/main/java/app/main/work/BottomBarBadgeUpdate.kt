/*
 * Shows the given value as the badge count on the bottom navigation's profile item.
 */
package app.main.work

import com.solvifen.app.R
import com.solvifen.app.ui.MainActivity

internal class BottomBarBadgeUpdate(
    private val activity: MainActivity,
) {

    suspend fun run(value: Int) {
        activity.bottomNavigation.setBadgeCount(R.id.nav_profile, value)
    }
}
