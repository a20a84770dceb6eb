package agency2

import android.app.Application
import agency.AgencyEndpoint
import agency.RequestCallback
import agency.FailedResult
import agency.Success
import app.agency.BaseViewModel
import com.solvifen.app.core.network.model.DordeMexEntryDto

/**
 * Keeps the agency entry state, seeded from the repository cache and refreshed from the network.
 */
class AgencyEntryLoader(app: Application) :
    BaseViewModel<AgencyEntry>(app) {

    /**
     * Returns null when nothing is cached or the cached entry has no agency, so no stale empty
     * entry is shown.
     */
    override fun getInitialContent(): AgencyEntry? {
        val cached = AgencyRepository.cache.getCached(AgencyEndpoint.entry)
            ?.value as DordeMexEntryDto? ?: return null
        val mapped = EntryMapper.fromDto(cached)
        return if (mapped.agency != null) mapped else null
    }

    /**
     * Failures pass through unchanged; only a successful DTO is mapped.
     */
    override suspend fun fetchContent(): RequestCallback<AgencyEntry> {
        val result = AgencyRepository.fetchDordeMex()
        return when (result) {
            is FailedResult -> result
            is Success -> {
                val dto = result.data
                val mapped = EntryMapper.fromDto(dto)
                Success(mapped)
            }
        }
    }

    /**
     * Only an Owner entry is rebuilt; for any other state, or when the cached count is missing,
     * null is returned.
     */
    override fun mapCurrent(current: AgencyEntry): AgencyEntry? {
        // Refresh the owner's pending request count from the cached agency entry
        if (current !is AgencyEntry.Owner) return null
        val pendingCount = (AgencyRepository.cache.getCached(AgencyEndpoint.entry)
            ?.value as DordeMexEntryDto?)
            ?.owner?.pendingRequestsCount ?: return null
        return AgencyEntry.Owner(
            agency = current.agency,
            membersCount = current.membersCount,
            brokersCount = current.brokersCount,
            pendingRequestsCount = pendingCount,
        )
    }
}
