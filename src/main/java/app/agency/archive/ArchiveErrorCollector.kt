package app.agency.archive

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.collectArchiveErrors(activity: DordeMexArchiveActivity) {
    val viewModel = activity.viewModel.flow
    val emptyState = activity.emptyState
    // Suspends while collecting, routing every emitted error through ToastAction to the toast.
    viewModel.collect(ToastAction(emptyState, 0))
}
