package app.vip.gift

import android.content.Context
import app.network.ApiClient
import app.network.VipApi
import com.solvifen.app.core.network.model.VipGiftRequestDto

/**
 * Holds a context for building the API client; ApiClient.getInstance receives it on construction,
 * so one client per repository instance.
 */
class VipGiftRepository(context: Context) {
    val appContext = context
    /**
     * Service proxy created eagerly when the repository is constructed, not per call.
     */
    val giftService = ApiClient.getInstance(appContext).create(VipApi::class.java)

    // Sends a VIP gift to the given receiver and returns the service response.
    suspend fun sendGift(
        receiverId: Int,
        giftId: Int
    ) =
        giftService.sendVipGift(
            rechargeId = receiverId,
            body = VipGiftRequestDto(
                target_user_id = giftId
            )
        )
}
