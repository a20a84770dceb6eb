/*
 * Passes user id, room id and password to ApiClient's getLantaRen.
 */
package app.cybeza

import app.network.ApiClient

private suspend fun joinWithCredentialsJob(userId: Int, roomId: Int, password: String) =
    ApiClient.api().getLantaRen(userId, roomId, password)
