/*
 * Declares the Retrofit endpoints of the financial wallet: balance and ledger, user and agency
 * search, transfers, withdrawal settings, methods, countries, payout accounts, withdrawals and the
 * withdrawal PIN calls. Most methods return a decoded DTO and so throw on a non-2xx status, but
 * getWithdrawSecurity returns Response, which hands back any status without throwing and leaves
 * the caller to check isSuccessful and a possibly null body. The payout account calls reply with
 * an untyped map instead of a DTO. PIN reset is split into a send-code call and a separate reset
 * call.
 */
package app.network

import com.solvifen.app.core.network.model.CreateWithdrawalRequestDto
import com.solvifen.app.core.network.model.CreateWithdrawalResponseDto
import com.solvifen.app.core.network.model.FinancialWalletAgencySearchResponseDto
import com.solvifen.app.core.network.model.FinancialWalletBalanceDto
import com.solvifen.app.core.network.model.FinancialWalletLedgerListDto
import com.solvifen.app.core.network.model.FinancialWalletTransferCreateRequestDto
import com.solvifen.app.core.network.model.FinancialWalletTransferCreateResponseDto
import com.solvifen.app.core.network.model.FinancialWalletUserSearchResponseDto
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import com.solvifen.app.core.network.model.WithdrawAccountsListDto
import com.solvifen.app.core.network.model.WithdrawCountriesListDto
import com.solvifen.app.core.network.model.WithdrawMethodCountriesListDto
import com.solvifen.app.core.network.model.WithdrawMethodFieldsListDto
import com.solvifen.app.core.network.model.WithdrawMethodsListDto
import com.solvifen.app.core.network.model.WithdrawOkDto
import com.solvifen.app.core.network.model.WithdrawPinChangeRequestDto
import com.solvifen.app.core.network.model.WithdrawPinResetCodeDto
import com.solvifen.app.core.network.model.WithdrawPinResetDto
import com.solvifen.app.core.network.model.WithdrawPinResetRequestDto
import com.solvifen.app.core.network.model.WithdrawPinSetRequestDto
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.solvifen.app.core.network.model.WithdrawSettingsDto
import com.solvifen.app.core.network.model.WithdrawalDto
import com.solvifen.app.core.network.model.WithdrawalsListDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations; the paths have no leading slash, so
 * they are appended to the base URL's own path.
 */
interface FinancialWalletApi {
    /** GET /financial-wallet/balance */
    @GET("financial-wallet/balance")
    suspend fun getWalletBalance(): FinancialWalletBalanceDto

    /** GET /financial-wallet/ledger?limit=&from_ts=&to_ts=&cursor_ts=&cursor_id= */
    @GET("financial-wallet/ledger")
    suspend fun getLedger(
        @Query("limit") limit: Int,
        @Query("from_ts") fromTs: Int?,
        @Query("to_ts") toTs: Int?,
        @Query("cursor_ts") cursorTs: Int?,
        @Query("cursor_id") cursorId: Int?,
    ): FinancialWalletLedgerListDto

    /** GET /financial-wallet/users/search?q=&limit= */
    @GET("financial-wallet/users/search")
    suspend fun searchFinancialWalletUsers(
        @Query("q") q: String,
        @Query("limit") limit: Int,
    ): FinancialWalletUserSearchResponseDto

    /** GET /financial-wallet/agencies/search?q=&limit= */
    @GET("financial-wallet/agencies/search")
    suspend fun searchAgencies(
        @Query("q") q: String,
        @Query("limit") limit: Int,
    ): FinancialWalletAgencySearchResponseDto

    /** POST /financial-wallet/transfers */
    @POST("financial-wallet/transfers")
    suspend fun createWalletTransfer(
        @Body payload: FinancialWalletTransferCreateRequestDto,
    ): FinancialWalletTransferCreateResponseDto

    /** GET /financial-wallet/withdraw/settings */
    @GET("financial-wallet/withdraw/settings")
    suspend fun getWithdrawSettings(): WithdrawSettingsDto

    /**
     * countryCode is nullable; when it is null Retrofit omits country_code, so the request carries
     * no country filter.
     */
    @GET("financial-wallet/withdraw/methods")
    suspend fun getWithdrawMethods(
        @Query("country_code") countryCode: String?,
    ): WithdrawMethodsListDto

    /**
     * methodId fills the {method_id} segment; a method's fields and its countries come from
     * separate calls that take the same id.
     */
    @GET("financial-wallet/withdraw/methods/{method_id}/fields")
    suspend fun getWithdrawMethodFields(
        @Path("method_id") methodId: Int,
    ): WithdrawMethodFieldsListDto

    @GET("financial-wallet/withdraw/methods/{method_id}/countries")
    suspend fun getWithdrawMethodCountries(
        @Path("method_id") methodId: Int,
    ): WithdrawMethodCountriesListDto

    /**
     * Unlike getWithdrawMethodCountries, this list is not tied to a method id.
     */
    @GET("financial-wallet/withdraw/countries")
    suspend fun getWithdrawCountries(): WithdrawCountriesListDto

    /** GET /financial-wallet/withdraw/security */
    @GET("financial-wallet/withdraw/security")
    suspend fun getWithdrawSecurity(): Response<WithdrawSecurityDto>

    @GET("financial-wallet/withdraw/accounts")
    suspend fun getWithdrawAccounts(): WithdrawAccountsListDto

    /**
     * Create and update send the same request DTO; update adds the account id in the path and uses
     * PUT. The reply is an untyped Map, so callers look up keys by name and cast the values
     * themselves.
     */
    @POST("financial-wallet/withdraw/accounts")
    suspend fun createWithdrawAccount(
        @Body payload: WithdrawAccountCreateRequestDto,
    ): Map<String, Any>

    @PUT("financial-wallet/withdraw/accounts/{account_id}")
    suspend fun updateWithdrawAccount(
        @Path("account_id") accountId: Int,
        @Body payload: WithdrawAccountCreateRequestDto,
    ): Map<String, Any>

    /**
     * Uses DELETE with the id only in the path and no body.
     */
    @DELETE("financial-wallet/withdraw/accounts/{account_id}")
    suspend fun deleteWithdrawAccount(
        @Path("account_id") accountId: Int,
    ): Map<String, Any>

    /**
     * A POST with no body; the account id in the path is the only input.
     */
    @POST("financial-wallet/withdraw/accounts/{account_id}/set-default")
    suspend fun setDefaultWithdrawAccount(
        @Path("account_id") accountId: Int,
    ): Map<String, Any>

    /**
     * Takes both offset and cursor parameters; the four time and cursor values are Long here,
     * unlike the Int ones in getLedger, and each is left out of the URL when null.
     */
    @GET("financial-wallet/withdrawals")
    suspend fun getWithdrawals(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("from_ts") fromTs: Long?,
        @Query("to_ts") toTs: Long?,
        @Query("cursor_ts") cursorTs: Long?,
        @Query("cursor_id") cursorId: Long?,
    ): WithdrawalsListDto

    /** GET /financial-wallet/withdrawals/{withdrawal_id} */
    @GET("financial-wallet/withdrawals/{withdrawal_id}")
    suspend fun getWithdrawal(
        @Path("withdrawal_id") withdrawalId: Int,
    ): WithdrawalDto

    /** POST /financial-wallet/withdrawals */
    @POST("financial-wallet/withdrawals")
    suspend fun createWithdrawal(
        @Body payload: CreateWithdrawalRequestDto,
    ): CreateWithdrawalResponseDto

    /**
     * Set and remove send the same WithdrawPinSetRequestDto and differ only in path.
     */
    @POST("financial-wallet/withdraw/pin")
    suspend fun setWithdrawPin(
        @Body payload: WithdrawPinSetRequestDto,
    ): WithdrawOkDto

    @POST("financial-wallet/withdraw/pin/remove")
    suspend fun removeWithdrawPin(
        @Body payload: WithdrawPinSetRequestDto,
    ): WithdrawOkDto

    /**
     * Uses its own request DTO rather than the one shared by set and remove.
     */
    @POST("financial-wallet/withdraw/pin/change")
    suspend fun changeWithdrawPin(
        @Body payload: WithdrawPinChangeRequestDto,
    ): WithdrawOkDto

    /**
     * Sends no body and takes no arguments; resetWithdrawPin is the separate call that completes
     * the reset with its own request DTO.
     */
    @POST("financial-wallet/withdraw/pin/reset/send-code")
    suspend fun sendWithdrawPinResetCode(): WithdrawPinResetCodeDto

    @POST("financial-wallet/withdraw/pin/reset")
    suspend fun resetWithdrawPin(
        @Body payload: WithdrawPinResetRequestDto,
    ): WithdrawPinResetDto
}
