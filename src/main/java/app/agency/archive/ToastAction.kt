package app.agency.archive

import app.agency.StatusBarController
import com.solvifen.app.feature.dordemex.data.DordeMexError
import kotlinx.coroutines.flow.FlowCollector

class ToastAction(
    private val toast: StatusBarController,
    private val index: Int,
) : FlowCollector<DordeMexError> {
    /**
     * Each emitted DordeMexError goes straight to the repository's failed handler, in order.
     */
    override suspend fun emit(value: DordeMexError) {
        toast.failed(value)
    }
}
