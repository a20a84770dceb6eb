/*
 * Waits 300 ms, then sets the search query and loads transfer candidates.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import kotlinx.coroutines.delay

suspend fun TransferOwnershipActivity.transferSearchTask(keyword: String) {
    delay(300)
    searchQuery = keyword
    loadCandidates()
}
