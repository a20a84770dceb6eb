/*
 * Turns the cached or freshly loaded agency entry into EntryContent for the screen's view model.
 * Initial content comes from the cached entry, and the network result comes from the repository;
 * both are converted by EntryMapper. mapCurrent patches an Owner state using only the pending
 * request count from the cache.
 */
package agency2

import android.app.Application
import agency.AgencyEndpoint
import agency.RequestCallback
import agency.FailedResult
import agency.Success
import app.agency.BaseViewModel
import com.solvifen.app.core.network.model.DordeMexEntryDto

internal class AgencyEntryLoader(app: Application) :
    BaseViewModel<EntryContent>(app) {

    override fun getInitialContent(): EntryContent? {
        val cached = repository.cache.getCached(AgencyEndpoint.entry)
            ?.value as DordeMexEntryDto? ?: return null
        val mapped = EntryMapper.fromDto(cached)
        // A cached entry with no agency is treated as having no cached content, so the screen
        // waits for fetchContent.
        return if (mapped.agency != null) mapped else null
    }

    override suspend fun fetchContent(): RequestCallback<EntryContent> {
        val result = repository.loadEntry()
        // A failure is returned unchanged, and only a Success is converted by EntryMapper.
        return when (result) {
            is FailedResult -> result
            is Success -> {
                val dto = result.data
                val mapped = EntryMapper.fromDto(dto)
                Success(mapped)
            }
        }
    }

    override fun mapCurrent(current: EntryContent): EntryContent? {
        // Refresh the owner's pending request count from the cached agency entry
        if (current !is Owner) return null
        // This returns null, which leaves the current state as it is, when the cache holds no
        // owner or no pending count.
        val pendingCount = (repository.cache.getCached(AgencyEndpoint.entry)
            ?.value as DordeMexEntryDto?)
            ?.owner?.pendingRequestsCount ?: return null
        return Owner(
            agency = current.agency,
            membersCount = current.membersCount,
            brokersCount = current.brokersCount,
            pendingRequests = pendingCount,
        )
    }
}
