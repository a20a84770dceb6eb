/*
 * After a 250 ms delay, shows the empty state if the rooms adapter is still empty.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyRoomsActivity

suspend fun FamilyRoomsEmptyCheck(activity: FamilyRoomsActivity) {
    kotlinx.coroutines.delay(250)
    if (activity.adapter.items.size == 0) {
        activity.updateEmptyState(true)
    }
}
