/*
 * Fetches broker candidates through the view model's repository and writes them, mapped to
 * DordeMexCandidate, into the shared UI state flow.
 */
package app.dordemex.brokers

import agency.Success
import kotlinx.coroutines.flow.update

// Fetch the broker candidates list into the UI state.
internal class BrokerCandidatesLoader(private val viewModel: DordeMexBrokersViewModel) {
    suspend fun load() {
        val result = viewModel.repository.fetchBrokerCandidates()
        val ui = viewModel.uiState
        if (result is Success) {
            // On success the whole list is replaced; displayId uses the trimmed special code when
            // it has content, so "  " with userId 42 gives "42", and a joinedAt of zero or less
            // becomes null.
            ui.update {
                it.copy(
                    candidates = result.data.items.map { c ->
                        DordeMexCandidate(
                            userId = c.userId,
                            name = c.userNickName.orEmpty(),
                            avatar = c.userAvatar,
                            displayId = c.specialIdCode?.trim()?.takeIf(String::isNotEmpty)
                                ?: c.userId.toString(),
                            joinedAt = c.joinedAt?.takeIf { millis -> millis > 0L },
                        )
                    },
                )
            }
        } else {
            // On failure, fall back to an empty list unless one is already loaded.
            if (ui.value.candidates == null) ui.update { st -> st.copy(candidates = emptyList()) }
        }
    }
}
