package app.chat2

import app.network.ApiClient

/**
 * Works only for MyCardItem.MyRoom. Any other item throws ClassCastException at the cast.
 */
suspend fun audienceCount(source: MyCardItem): Int {
    val api = ApiClient.lantaRenApi()
    val item = source as MyCardItem.MyRoom
    val response = api.getAudienceCount(item.roomId)
    return response.current_audience
}
