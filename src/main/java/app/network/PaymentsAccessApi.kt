package app.network

import com.solvifen.app.core.network.model.PaymentProviderDto
import com.solvifen.app.core.network.model.PaymentsAccessResponseDto
import com.solvifen.app.core.network.model.RechargeRuleDto
import com.solvifen.app.core.network.model.GooglePurchaseConfirmRequestDto
import com.solvifen.app.core.network.model.GooglePurchaseConfirmResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Payment endpoints of the wallet: whether paying is open to the user, the payment providers and
 * the recharge rules of a store platform, and the server's confirmation of a Google Play purchase.
 */
interface PaymentsAccessApi {
    @GET("payments/access")
    suspend fun getPaymentsAccess(): PaymentsAccessResponseDto

    @GET("payments/providers")
    suspend fun getPaymentProviders(): List<PaymentProviderDto>

    @GET("payments/recharge-rules")
    suspend fun getRechargeRules(@Query("platform") platform: String): List<RechargeRuleDto>

    @POST("payments/google/confirm")
    suspend fun confirmGooglePurchase(@Body body: GooglePurchaseConfirmRequestDto): GooglePurchaseConfirmResponseDto
}
