/*
 * Sends a call preflight for roomId on behalf of userId through the shared ApiClient.
 */
package app.chat2

import app.network.ApiClient
import com.solvifen.app.core.network.model.CallPreflightRequestDto

class CallPreflightAction(private val userId: Int, private val roomId: Int) {
    suspend fun run() = ApiClient.callApi().preflightCall(
        userId,
        CallPreflightRequestDto(roomId),
    )
}
