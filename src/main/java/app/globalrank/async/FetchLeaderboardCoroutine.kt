/*
 * Loads the first leaderboard page for a board and window through the activity's navigator, using
 * LIST_PAGE_SIZE.
 */
package app.globalrank.async

import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

suspend fun GlobalRankActivity.fetchLeaderboard(boardKey: String, window: String): GlobalRankLeaderboardDto =
    navigator.fetchPage(boardKey, window, 1, LIST_PAGE_SIZE)
