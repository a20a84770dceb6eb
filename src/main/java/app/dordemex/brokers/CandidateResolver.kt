/*
 * Resolves a candidate id through the repository into a LookupResult, then publishes it with the
 * derived selection into the view model's UI state. joinedAt comes from the already loaded
 * candidates list, so it stays null unless that list holds the same user.
 */
package app.dordemex.brokers

import agency.ErrorKey
import agency.FailedResult
import agency.Success
import kotlinx.coroutines.flow.update

// Resolve a code into a candidate, then store the lookup result and, when the
// candidate is eligible, the selection.
internal class CandidateResolver(
    private val viewModel: DordeMexBrokersViewModel,
    private val candidateId: String,
) {
    suspend fun resolve() {
        val result = viewModel.repository.resolveCandidate(candidateId)
        val lookup: LookupResult = when (result) {
            is Success -> {
                val dto = result.data
                // checkNotNull throws IllegalStateException when a successful response has no
                // user.
                val user = checkNotNull(dto.user)
                val joinedAt = viewModel.uiState.value.candidates
                    .orEmpty()
                    .firstOrNull { it.userId == user.userId }
                    ?.joinedAt
                // Ineligible responses map their reason through ErrorKey.codeOf, falling back to
                // NOT_ACTIVE_MEMBER when that gives null.
                val reason = if (dto.eligible) null else ErrorKey.codeOf(dto.ineligibleReason) ?: ErrorKey.NOT_ACTIVE_MEMBER
                Found(
                    DordeMexCandidate(
                        userId = user.userId,
                        name = user.nickName.orEmpty(),
                        avatar = user.headImage,
                        displayId = user.specialIdCode?.trim()?.takeIf(String::isNotEmpty)
                            ?: user.displayId?.trim()?.takeIf(String::isNotEmpty)
                            ?: user.userId.toString(),
                        joinedAt = joinedAt,
                    ),
                    reason,
                )
            }
            is FailedResult -> Missing(result.error)
        }
        val ui = viewModel.uiState
        // Only an eligible Found becomes the selection; Missing or ineligible results set it to
        // null.
        val selected = (lookup as? Found)?.takeIf { it.reason == null }?.user
        ui.update { it.copy(lookup = lookup, selected = selected) }
    }
}
