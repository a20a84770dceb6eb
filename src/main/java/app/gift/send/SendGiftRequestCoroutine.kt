/*
 * Thin suspend wrappers: one forwards a send to ApiClient's local cache, the other awaits
 * VoiceSessionController's previous stop with a fixed 1600L argument.
 */
package app.gift.send

import app.cybeza.VoiceSessionController
import app.network.ApiClient
import com.solvifen.app.core.network.model.SendGiftRequestDto

class SendGiftRequestCoroutine {
    suspend fun sendGift(giftId: Int, requestDto: SendGiftRequestDto, quantity: Int) =
        ApiClient.getLocalCache().sendGift(giftId, requestDto, quantity)

    /**
     * A null page id is passed as an empty string.
     */
    suspend fun waitForPreviousRtcStop(lantaRenPageId: String?, giftId: Int, quantity: Int) {
        VoiceSessionController.awaitPreviousStop(
            lantaRenPageId.orEmpty(),
            giftId,
            quantity,
            1600L
        )
    }
}
