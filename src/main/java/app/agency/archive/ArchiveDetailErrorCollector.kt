/*
 * Feeds the detail view model's slip events to an ArchiveDetailCollector of kind 1, suspending
 * while collection lasts.
 */
package app.agency.archive

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.collectArchiveDetailErrors(activity: DordeMexArchiveDetailActivity) {
    val slipEventFlow = activity.viewModel.slipEventFlow
    slipEventFlow.collect(ArchiveDetailCollector(activity, 1))
}
