/*
 * Fetches the profile for one agency id and merges it into the view model's member map.
 */
package app.mirolix

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

class HostAgencyCacheUpdater(
    private val viewModel: MiroLixViewModel,
    private val agencyId: Int
) {
    suspend fun update() {
        try {
            val profile = viewModel.profileRepository.getProfile(agencyId)
            viewModel.membersMutable.update { it + (agencyId to profile) }
        } catch (e: Exception) {
            // Cancellation is rethrown so the enclosing coroutine stops instead of being
            // swallowed.
            if (e is CancellationException) throw e
            // A failed load leaves the cached profiles unchanged.
        }
    }
}
