/*
 * Requests the earnings summary between two bounds and returns its summary.
 */
package app.mirolix

internal suspend fun HostEarningsViewModel.fetchEarnings(startMs: Long, endMs: Long) = repository.api.getHostEarningsSummary(startMs, endMs).summary
