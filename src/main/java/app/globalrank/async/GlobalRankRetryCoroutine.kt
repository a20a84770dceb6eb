/*
 * Shows the cached ranking for the activity's entry tab, turning off loading only on a cache hit.
 */
package app.globalrank.async

import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

internal class GlobalRankRetryCoroutine(private val activity: GlobalRankActivity) {

    suspend fun run() {
        if (activity.showCached(activity.entryTab)) {
            activity.setLoading(false)
        }
    }
}
