/*
 * View model for the brokers list. Cached content and network content for the brokers endpoint
 * both pass through the same toBrokersUi mapping, along with the repository's agency info.
 */
package app.dordemex.brokers

import android.app.Application
import agency.AgencyEndpoint
import app.agency.BaseViewModel
import agency.FailedResult
import agency.RequestCallback
import agency.Success
import app.common.agencyInfo
import app.util3.MathUtils
import com.solvifen.app.core.network.model.DordeMexBrokersDto

class DordeMexBrokersRepository(app: Application) : BaseViewModel<DordeMexBrokersUi>(app) {

    override suspend fun fetchContent(): RequestCallback<DordeMexBrokersUi> = fetchBrokers()

    override fun getInitialContent(): DordeMexBrokersUi? = findCachedBrokers()

    suspend fun fetchBrokers(): RequestCallback<DordeMexBrokersUi> {
        // The request is wrapped in updateStatusWith under the brokers endpoint, the same key both
        // this class and the detail screen use to read the cache.
        val raw = repository.updateStatusWith(AgencyEndpoint.brokers) {
            repository.secondary.getBrokers()
        }
        return when (raw) {
            is Success -> Success(MathUtils.toBrokersUi(raw.data, agencyInfo(repository)))
            is FailedResult -> raw
        }
    }

    /**
     * Returns null when no cached response exists for the brokers endpoint.
     */
    fun findCachedBrokers(): DordeMexBrokersUi? {
        val cached = repository.cache.getCached(AgencyEndpoint.brokers)?.value as DordeMexBrokersDto?
            ?: return null
        return MathUtils.toBrokersUi(cached, agencyInfo(repository))
    }
}
