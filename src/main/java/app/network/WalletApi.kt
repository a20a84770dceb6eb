/*
 * Declares Retrofit wallet endpoints: balance and recharge banners, time-filtered record listing,
 * ticket exchange with its rules and history, and silver exchange with its rules. Listings page by
 * a pair of cursor_ts and cursor_id values. Any nullable filter or cursor passed as null is left
 * out of the query string.
 */
package app.network

import com.solvifen.app.core.network.model.ExchangeSilverRequestDto
import com.solvifen.app.core.network.model.ExchangeSilverResponseDto
import com.solvifen.app.core.network.model.ExchangeTicketRequestDto
import com.solvifen.app.core.network.model.ExchangeTicketResponseDto
import com.solvifen.app.core.network.model.RechargeBannerDto
import com.solvifen.app.core.network.model.SilverExchangeRulesResponseDto
import com.solvifen.app.core.network.model.FendeViaHistoryResponseDto
import com.solvifen.app.core.network.model.FendeViaRulesResponseDto
import com.solvifen.app.core.network.model.WalletBalanceDto
import com.solvifen.app.core.network.model.WalletRecordsResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Wallet API
 */
interface WalletApi {
    
    /**
     * Balance is the only wallet read here that takes a user_id query besides getWalletRecords.
     */
    @GET("wallet/balance")
    suspend fun getWalletBalance(@Query("user_id") userId: Int): WalletBalanceDto
    
    /**
     * Returns a bare list rather than a wrapper object, and takes no user_id.
     */
    @GET("wallet/recharge-banners")
    suspend fun getRechargeBanners(): List<RechargeBannerDto>
    
    /**
     * Get wallet records with time filtering and cursor pagination
     */
    @GET("wallet/records")
    suspend fun getWalletRecords(
        @Query("user_id") userId: Int,
        @Query("limit") limit: Int,
        @Query("from_ts") fromTs: Int?,
        @Query("to_ts") toTs: Int?,
        @Query("cursor_ts") cursorTs: Int?,
        @Query("cursor_id") cursorId: Int?
    ): WalletRecordsResponseDto
    
    /**
     * Exchange for tickets
     */
    @POST("wallet/exchange-ticket")
    suspend fun exchangeTicket(
        @Body request: ExchangeTicketRequestDto
    ): ExchangeTicketResponseDto
    
    /**
     * Get ticket exchange rules configuration
     */
    @GET("wallet/ticket-exchange-rules")
    suspend fun getFendeViaRules(): FendeViaRulesResponseDto
    
    /**
     * Takes the same filter and cursor query names as getWalletRecords, but as Long values rather
     * than Int. It takes no user_id.
     */
    @GET("wallet/ticket-exchange-history")
    suspend fun getFendeViaHistory(
        @Query("limit") limit: Int,
        @Query("from_ts") fromTs: Long?,
        @Query("to_ts") toTs: Long?,
        @Query("cursor_ts") cursorTs: Long?,
        @Query("cursor_id") cursorId: Long?
    ): FendeViaHistoryResponseDto

    // Silver exchange endpoints
    @GET("wallet/silver-exchange-rules")
    suspend fun getSilverExchangeRules(): SilverExchangeRulesResponseDto

    /**
     * Posts a request DTO and, like exchangeTicket, takes no user_id query.
     */
    @POST("wallet/exchange-silver")
    suspend fun exchangeSilver(@Body request: ExchangeSilverRequestDto): ExchangeSilverResponseDto
}
