package app.chat2

import app.network.ApiClient

/**
 * Works only for an OwnedRoom. Any other item throws ClassCastException at the cast.
 */
suspend fun audienceCount(source: ActionCallback): Int {
    val api = ApiClient.lantaRenApi()
    val item = source as OwnedRoom
    val response = api.getAudienceCount(item.roomId)
    return response.current_audience
}
