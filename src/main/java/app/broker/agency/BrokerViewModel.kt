/*
 * Builds the broker agency screen model from three repository calls. Broker status is required,
 * while earnings and portal are optional. A failed status call is returned as the load result.
 * getInitialContent builds an earlier model from cached status and earnings only, with no portal
 * data, or returns null when no status is cached.
 */
package app.broker.agency

import android.app.Application
import agency.AgencyEndpoint
import agency.RequestCallback
import agency.FailedResult
import agency.Success
import app.agency.BaseViewModel
import com.solvifen.app.core.network.model.BrokerEarningsDto
import com.solvifen.app.core.network.model.BrokerStatusDto
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import results.getOrNull
import java.time.LocalDate
import java.time.ZoneOffset

class BrokerViewModel(app: Application) : BaseViewModel<DordeMexBrokerUi>(app) {

    override suspend fun fetchContent(): RequestCallback<DordeMexBrokerUi> {
        return coroutineScope {
            // Earnings and portal run concurrently with the status call, and their failures become
            // null instead of failing the load.
            val earningsDeferred = async { repository.getBrokerEarnings().getOrNull() }
            val portalDeferred = async { repository.getPortal().getOrNull() }
            val broker = when (val brokerResult = repository.getBrokerStatus()) {
                is FailedResult -> {
                    // Cancelling both pending children before returning means coroutineScope does
                    // not wait for requests whose results would be discarded.
                    earningsDeferred.cancel()
                    portalDeferred.cancel()
                    return@coroutineScope brokerResult
                }
                is Success -> brokerResult.data
            }
            val earnings = earningsDeferred.await()
            val portal = portalDeferred.await()
            // The date is taken in UTC, so the same instant maps to the same day on every device
            // time zone.
            val today = LocalDate.now(ZoneOffset.UTC)
            Success(BrokerAgencyMapper.buildAgencyUi(broker, earnings, portal, today))
        }
    }

    override fun getInitialContent(): DordeMexBrokerUi? {
        // Without a cached status there is no initial content, but missing earnings only pass null
        // to the mapper.
        val broker = repository.cache.getCached(AgencyEndpoint.brokerStatus)
            ?.value as BrokerStatusDto? ?: return null
        val earnings =
            repository.cache.getCached(AgencyEndpoint.brokerEarnings)?.value as BrokerEarningsDto?
        val today = LocalDate.now(ZoneOffset.UTC)
        return BrokerAgencyMapper.buildAgencyUi(broker, earnings, null, today)
    }
}
