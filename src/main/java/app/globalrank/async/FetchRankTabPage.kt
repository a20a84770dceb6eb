/*
 * Fetches page one of a tab's ranking; the page number is fixed at 1.
 */
package app.globalrank.async

import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

private suspend fun fetchRankTabPage(activity: GlobalRankActivity, rankType: String, tabName: String) = activity.navigator.fetchRank(rankType, tabName, 1, activity.rankMode)
