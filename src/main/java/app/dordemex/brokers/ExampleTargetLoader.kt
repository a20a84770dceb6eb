package app.dordemex.brokers

import kotlinx.coroutines.flow.update
import results.getOrNull

// Load the example target's title and reward. Skipped when the request fails;
// stored as null when the server omits or zeroes either.
internal class ExampleTargetLoader(private val viewModel: DordeMexBrokersViewModel) {
    suspend fun load() {
        val result = viewModel.repository.fetchBrokers()
        // A failed request leaves the previous example untouched.
        val dto = result.getOrNull() ?: return
        // A missing target, blank title or reward of zero or less stores null, clearing any
        // earlier example.
        val example = dto.summary.exampleTarget?.let { e ->
            val title = e.title?.trim()?.takeIf { it.isNotEmpty() } ?: return@let null
            val cents = e.agencyRewardFudCents.takeIf { it > 0 } ?: return@let null
            AgencyTitleCents(title, cents)
        }
        val ui = viewModel.uiState
        ui.update { it.copy(example = example) }
    }
}
