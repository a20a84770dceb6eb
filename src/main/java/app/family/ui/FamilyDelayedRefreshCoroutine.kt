/*
 * Waits 250 milliseconds, then shows the members screen's loading indicator.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import kotlinx.coroutines.delay

internal suspend fun FamilyMembersActivity.delayedMembersRefresh() {
    delay(250L)
    setLoadingVisible(true)
}
