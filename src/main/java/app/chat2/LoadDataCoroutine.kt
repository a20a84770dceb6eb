/*
 * Suspends until the API returns the given user's own voice-room status.
 */
package app.chat2

import app.network.ApiClient

suspend fun loadData(userId: Int) = ApiClient.lantaRenApi().getMyLantaRen(userId)
