/*
 * Makes one `sendValnoTo` call, building the request from the dialog's selected amount, receiver
 * count and message. The untyped result is cast by the caller.
 */
package app.valnoto

import app.network.ApiClient
import com.solvifen.app.core.network.model.SendValnoToRequestDto

internal class SendValnoToCoroutine(
    private val roomId: Int,
    private val owner: ValnoToSendDialog,
    private val message: String,
) {
    suspend operator fun invoke(): Any {
        return ApiClient.getLocalCache().sendValnoTo(
            owner.roomId,
            SendValnoToRequestDto(owner.selectedAmount, owner.receiverCount, message),
            roomId
        )
    }
}
