/*
 * Collects the view model's status flow and binds each status to the activity's base; run suspends
 * while collecting.
 */
package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixTransferActivity

class TransferEventCollector(
    private val activity: MiroLixTransferActivity,
) {
    suspend fun run() {
        val vm = activity.getViewModel()
        vm.statusFlow.collect { status ->
            activity.getBase().bindStatus(status)
        }
    }
}
