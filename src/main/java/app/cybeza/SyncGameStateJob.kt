/*
 * Fetches entertainment state for the given session id through ApiClient.
 */
package app.cybeza

import app.network.ApiClient

internal suspend fun syncGameStateJob(sessionId: Int) =
    ApiClient.api().getEntertainmentState(sessionId)
