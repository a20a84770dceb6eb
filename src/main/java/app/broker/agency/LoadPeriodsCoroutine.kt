/*
 * Delegates loading straight to the earnings repository's fetchCounts and returns its result
 * unchanged.
 */
package app.broker.agency

internal suspend fun DordeMexBrokerEarningsViewModel.loadPeriodsCoroutine() =
	earningsRepository.fetchCounts()
