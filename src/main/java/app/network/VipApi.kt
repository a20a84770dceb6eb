package app.network

import com.solvifen.app.core.network.model.VipBuyResponseDto
import com.solvifen.app.core.network.model.VipCenterResponseDto
import com.solvifen.app.core.network.model.VipGiftRequestDto
import com.solvifen.app.core.network.model.VipGiftResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * VIP Center API
 */
interface VipApi {
    
    /**
     * Get VIP center data
     */
    @GET("vip/center")
    suspend fun getVipCenter(@Query("user_id") userId: Int?): VipCenterResponseDto
    
    /**
     * Buy VIP package
     */
    @POST("vip/packages/{recharge_id}/buy")
    suspend fun buyVipPackage(
        @Path("recharge_id") rechargeId: Int
    ): VipBuyResponseDto
    
    /**
     * Send VIP gift
     */
    @POST("vip/packages/{recharge_id}/gift")
    suspend fun sendVipGift(
        @Path("recharge_id") rechargeId: Int,
        @Body body: VipGiftRequestDto
    ): VipGiftResponseDto
}
