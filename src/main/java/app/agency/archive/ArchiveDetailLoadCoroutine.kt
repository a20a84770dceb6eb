/*
 * Feeds each detail view model state to an ArchiveDetailCollector of kind 0, suspending while
 * collection lasts.
 */
package app.agency.archive

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadArchiveDetail(activity: DordeMexArchiveDetailActivity) {
    val flow = activity.viewModel.stateFlow
    flow.collect(ArchiveDetailCollector(activity, 0))
}
