/*
 * Builds gift-send parameters, performs the send call for the sheet's room, and publishes combo
 * overlay data to the parent fragment.
 */
package app.voice.room

import android.os.Bundle
import app.network.ApiClient
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.SendGiftRequestDto
import com.solvifen.app.core.network.model.SendGiftResponseDto
import java.util.UUID

internal data class GiftSendBuildSpec(
    val giftId: Int,
    val quantity: Int,
    val targetMode: String,
    val targetUserId: Int?,
    val targetUserIds: List<Int>?,
    val clientReqId: String,
    val requireTargetPresent: Boolean,
)

internal suspend fun sendGiftCall(sheet: GiftBottomSheet, dto: SendGiftRequestDto): SendGiftResponseDto {
    val api = ApiClient.lantaRenApi()
    return api.sendGift(roomId = sheet.roomId, body = dto, uid = sheet.senderUserId)
}

/**
 * Only the target field for the current mode is filled: "user" keeps targetUserId, "group" copies
 * selectedTargetIds, and any other mode leaves both null. Each call draws a fresh random
 * clientReqId.
 */
internal suspend fun buildSpec(sheet: GiftBottomSheet, gift: GiftCatalogItemDto, targetUserId: Int?): GiftSendBuildSpec {
    return GiftSendBuildSpec(
        giftId = gift.gift_id,
        quantity = sheet.quantity,
        targetMode = sheet.targetMode,
        targetUserId = if (sheet.targetMode == "user") targetUserId else null,
        targetUserIds = if (sheet.targetMode == "group") sheet.selectedTargetIds.toList() else null,
        clientReqId = UUID.randomUUID().toString(),
        requireTargetPresent = !sheet.allowMissingTarget,
    )
}

internal suspend fun GiftBottomSheet.postGiftOverlay(gift: GiftCatalogItemDto) {
    // The total grows across sends on the same sheet; three sends of quantity 2 report 2, 4, then
    // 6.
    comboTotal += quantity
    val payload = Bundle().apply {
        putInt("gift_id", gift.gift_id)
        putInt("qty", quantity)
        putString("target_mode", targetMode)
        // Takes the first positive selected id, else fallbackTargetUserId; a selection of [0, 7]
        // gives 7.
        putInt("target_user_id", selectedTargetIds.filter { it > 0 }.firstOrNull() ?: fallbackTargetUserId)
        putBoolean("require_target_present", !allowMissingTarget)
        putIntegerArrayList("target_user_ids", ArrayList(selectedTargetIds.toList()))
        putInt("combo_total", comboTotal)
        putLong("expires_ms", 5_000L)
    }
    parentFragmentManager.setFragmentResult("LantaRenGiftBottomSheet.RESULT_KEY_COMBO_OVERLAY", payload)
}
