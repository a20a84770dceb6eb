package app.agency.archive

import agency.ConnectivityState
import app.agency.StatusBarController
import kotlinx.coroutines.flow.FlowCollector

class ToastAction(
    private val statusBarController: StatusBarController,
    private val index: Int,
) : FlowCollector<Any> {
    /**
     * Each emitted error (a ConnectivityState; the view models' error flows are typed Any) goes straight
     * to the banner's error display, in order.
     */
    override suspend fun emit(value: Any) {
        statusBarController.showError(value as ConnectivityState)
    }
}
