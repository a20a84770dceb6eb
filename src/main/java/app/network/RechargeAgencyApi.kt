/*
 * Calls for a recharge agency owner: status, user search, stock quote and conversion, diamond sale
 * creation, and two ledgers. No call takes a user id, so the account is not named by any argument
 * here. Request and response shapes live in DTOs; this interface only fixes paths, methods and
 * query names.
 */
package app.network

import com.solvifen.app.core.network.model.RechargeAgencyDiamondSaleCreateRequestDto
import com.solvifen.app.core.network.model.RechargeAgencyDiamondSaleCreateResponseDto
import com.solvifen.app.core.network.model.RechargeAgencyLedgerListResponseDto
import com.solvifen.app.core.network.model.RechargeAgencyOwnerStatusResponseDto
import com.solvifen.app.core.network.model.RechargeAgencyStockConvertRequestDto
import com.solvifen.app.core.network.model.RechargeAgencyStockConvertResponseDto
import com.solvifen.app.core.network.model.RechargeAgencyStockQuoteDto
import com.solvifen.app.core.network.model.RechargeAgencyUserSearchResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface RechargeAgencyApi {
    @GET("recharge-agency/status")
    suspend fun getAgencyStatus(): RechargeAgencyOwnerStatusResponseDto

    @GET("recharge-agency/users/search")
    suspend fun searchAgencyUsers(
        @Query("q") q: String,
        @Query("limit") limit: Int,
    ): RechargeAgencyUserSearchResponseDto

    /**
     * The amount is a whole number of cents held in a Long, so 12.34 is sent as 1234 and no
     * floating-point rounding enters the query.
     */
    @GET("recharge-agency/stock/quote")
    suspend fun getStockQuote(
        @Query("amount_cents") amountCents: Long,
    ): RechargeAgencyStockQuoteDto

    @POST("recharge-agency/stock/convert")
    suspend fun convertStock(
        @Body payload: RechargeAgencyStockConvertRequestDto,
    ): RechargeAgencyStockConvertResponseDto

    @POST("recharge-agency/sales")
    suspend fun createDiamondSale(
        @Body payload: RechargeAgencyDiamondSaleCreateRequestDto,
    ): RechargeAgencyDiamondSaleCreateResponseDto

    /**
     * This ledger can be paged either by offset or by the cursor_ts and cursor_id pair. Retrofit
     * drops any null bound or cursor from the query, so passing all four as null sends only limit
     * and offset.
     */
    @GET("recharge-agency/logs/fud")
    suspend fun getFudLedger(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("from_ts") fromTs: Long?,
        @Query("to_ts") toTs: Long?,
        @Query("cursor_ts") cursorTs: Long?,
        @Query("cursor_id") cursorId: Long?,
    ): RechargeAgencyLedgerListResponseDto

    /**
     * The diamond ledger takes no offset, so moving past the first page relies on the cursor pair
     * alone.
     */
    @GET("recharge-agency/logs/diamond")
    suspend fun getDiamondLedger(
        @Query("limit") limit: Int,
        @Query("from_ts") fromTs: Long?,
        @Query("to_ts") toTs: Long?,
        @Query("cursor_ts") cursorTs: Long?,
        @Query("cursor_id") cursorId: Long?,
    ): RechargeAgencyLedgerListResponseDto
}
