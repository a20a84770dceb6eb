/*
 * Fetches page one of a tab's ranking using the activity's current rank mode.
 */
package app.globalrank.async

import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

internal suspend fun fetchRankTab(activity: GlobalRankActivity, rankType: String, tabName: String) = activity.navigator.fetchRank(rankType, tabName, 1, activity.rankMode)
