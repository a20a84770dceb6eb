/*
 * Fetches an external recharge app link from a base-relative path.
 */
package app.network

import com.solvifen.app.core.network.model.AppLinkResponseDto
import retrofit2.http.GET

interface RechargeApi {
    @GET("external-recharge/app-link")
    suspend fun getRechargeAppLink(): AppLinkResponseDto
}
