package app.agency.archive

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.collectArchiveErrors(activity: DordeMexArchiveActivity) {
    val errorFlow = activity.viewModel.flow
    val statusBarController = activity.statusBarController
    // Suspends while collecting, routing every emitted error through ToastAction to the status banner.
    errorFlow.collect(ToastAction(statusBarController, 0))
}
