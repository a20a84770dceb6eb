/*
 * Initiates a call to userId on the server and merges the returned call into the local call state,
 * unless that state was cleared or ended while the request ran. A null call in the response or any
 * thrown exception ends the local call with reason "error".
 */
package app.call.host

import android.content.Context
import app.call.host.CallManager
import app.call.host.CallStatus
import app.network.ApiClient
import com.solvifen.app.core.network.model.InitiateCallRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun callConnectTask(
    context: Context,
    avatarFb: String,
    userId: Int,
    userNameFb: String,
) {
    try {
        val resp = withContext(Dispatchers.IO) {
            val uid = CallManager.loadUserId(context)
            ApiClient.callApi().initiateCall(uid, InitiateCallRequestDto(userId))
        }
        val call = resp.call
        if (call == null) {
            CallManager.endCall("error")
            return
        }
        // Read only after the request returns, so it reflects any end that happened during the
        // round trip.
        val current = CallManager._callState.value
        // The call was ended while it was being initiated: cancel it on the server.
        if (current == null || current.status == CallStatus.ENDED) {
            // Cancel failures are ignored, and the local state is left as it is in this branch.
            runCatching {
                withContext(Dispatchers.IO) {
                    val uid = CallManager.loadUserId(context)
                    ApiClient.callApi().cancelCall(call.id, uid)
                }
            }
            return
        }
        val mapped = CallManager.buildCallState(context, call, current.status)
        // A blank server nickname falls back to userNameFb, and a null server avatar falls back to
        // avatarFb.
        val mergedName = if (mapped.otherNickname.isBlank()) userNameFb else mapped.otherNickname
        val mergedAvatar = mapped.otherAvatar ?: avatarFb
        val merged = mapped.copy(otherNickname = mergedName, otherAvatar = mergedAvatar)
        // Replaces the whole state with the merged copy, keeping the status read above.
        CallManager._callState.value = merged
    } catch (e: Exception) {
        CallManager.endCall("error")
    }
}
