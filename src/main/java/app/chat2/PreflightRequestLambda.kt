/*
 * Sends the peer user id for the room to the call API's preflight endpoint.
 */
package app.chat2

import app.network.ApiClient
import com.solvifen.app.core.network.model.CallPreflightRequestDto

suspend fun PreflightRequestLambda(roomId: Int, peerUserId: Int) =
  ApiClient.callApi().preflightCall(roomId, CallPreflightRequestDto(peerUserId))
