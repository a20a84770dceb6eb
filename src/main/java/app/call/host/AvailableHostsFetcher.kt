package app.call.host

import app.network.ApiClient

/**
 * Loads one page of available hosts, 20 per page.
 */
internal suspend fun fetchAvailableHosts(page: Int) =
    ApiClient.callApi().getAvailableHosts(page, 20).items
