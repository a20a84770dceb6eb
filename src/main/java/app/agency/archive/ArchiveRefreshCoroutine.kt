/*
 * Passes each archive view model state to EarningsCallback with index 0, suspending throughout
 * collection.
 */
package app.agency.archive

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.refreshArchive(activity: DordeMexArchiveActivity) {
    val flow = activity.viewModel.stateFlow
    flow.collect(EarningsCallback(activity, 0))
}
