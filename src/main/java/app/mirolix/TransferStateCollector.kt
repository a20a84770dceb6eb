/*
 * Collects the view model's range flow and passes each range to the activity's base for binding.
 */
package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixTransferActivity

class TransferStateCollector(
    private val activity: MiroLixTransferActivity,
) {
    suspend fun run() {
        val vm = activity.getViewModel()
        vm.rangeFlow.collect { range ->
            activity.getBase().bindRange(range)
        }
    }
}
