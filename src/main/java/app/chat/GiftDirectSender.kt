/*
 * Builds a gift request from the chosen gift, the sheet's current quantity and the message, then
 * posts it through one of two gift API endpoints.
 */
package app.chat

import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.SendDirectGiftRequestDto
import com.solvifen.app.core.network.model.SendDirectGiftResponseDto

/** Send the gift via the appropriate endpoint based on context type. */
internal suspend fun app.chat.GiftPickerSheet.sendGiftDirect(gift: GiftCatalogItemDto, message: String, receiverId: Int): SendDirectGiftResponseDto {
    val body = SendDirectGiftRequestDto(gift.gift_id, quantity, message)
    val api = app.network.ApiClient.giftApi.value
    // Only the exact "call" context uses sessionId; every other value, including "c2c", sends to
    // peerUserId.
    return if (contextType == "call") api.sendCallGift(sessionId, receiverId, body)
    else api.sendDirectGift(peerUserId, receiverId, body)
}
