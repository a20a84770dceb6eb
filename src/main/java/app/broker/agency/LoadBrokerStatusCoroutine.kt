/*
 * Requests the broker status endpoint through the earnings repository and returns the result as a
 * BrokerStatusDto, or null when neither the request nor the cache yields one.
 */
package app.broker.agency

import agency.AgencyEndpoint
import agency.ServiceCallContinuation
import com.solvifen.app.core.network.model.BrokerStatusDto
import results.valueOrNull

internal suspend fun DordeMexBrokerEarningsViewModel.loadBrokerStatusCoroutine(): BrokerStatusDto? {
	// The same endpoint is both the request target and the cache key.
	val endpoint = AgencyEndpoint.BROKER_STATUS
	// A failed result becomes null through valueOrNull, and the cast throws if a non-null value is
	// of another type.
	val dto = earningsRepository.request(endpoint, ServiceCallContinuation(earningsRepository, null, 2)).valueOrNull() as BrokerStatusDto?
	if (dto == null) {
		// Fall back to the cached status when the request yields none.
		return earningsRepository.cache.get(endpoint)?.value as BrokerStatusDto?
	}
	return dto
}
