package app.call.host

import app.network.ApiClient

/**
 * Loads the current call-room match status.
 */
internal suspend fun loadCallRoom(userId: Int) = ApiClient.callApi().getMatchStatus(userId)
