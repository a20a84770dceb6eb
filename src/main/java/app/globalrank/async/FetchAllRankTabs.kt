package app.globalrank.async

import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

/**
 * Tabs whose fetch throws are skipped, so the result may hold fewer tabs than activity.tabs.
 */
internal suspend fun fetchAllRankTabs(activity: GlobalRankActivity, rankType: String) = buildList {
    activity.tabs.forEach { tabName ->
        try {
            val dto = activity.navigator.fetchRank(rankType, tabName, 1, activity.rankMode)
            add(tabName to dto)
        } catch (e: Exception) {
        }
    }
}
