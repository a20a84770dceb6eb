package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyEarningsActivity
import kotlinx.coroutines.delay

/**
 * Waits 250 ms and shows the loading overlay only if the activity is still loading by then.
 */
suspend fun EarningsRefreshCoroutine(activity: FamilyEarningsActivity) {
    delay(250L)
    if (activity.loading) activity.setLoadingVisible(true)
}
