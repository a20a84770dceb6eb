/*
 * Feeds the view model's vehicles flow into a StateCollector, suspending while collecting.
 */
package app.shop

class StartupJob(private val source: FeedFragment) {
    suspend fun run() {
        val vm = source.viewModel
        val collector = StateCollector(source, 0)
        vm.vehicles.flow.collect(collector)
    }
}
