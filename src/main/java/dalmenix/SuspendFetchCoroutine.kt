package dalmenix

import app.network.ApiClient

/**
 * Suspends on the service call to fetch the welcome room.
 */
suspend fun suspendFetch() =
        ApiClient.service.fetchDalmeNix()
