/*
 * Fetches the page at pageState.nextPage for a board and window; it does not advance nextPage, so
 * callers must.
 */
package app.globalrank.async

import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

suspend fun GlobalRankActivity.fetchNextPage(boardKey: String, window: String, pageState: WindowPageState): GlobalRankLeaderboardDto =
    navigator.fetchPage(boardKey, window, pageState.nextPage, LIST_PAGE_SIZE)
