/*
 * Calls behind settings: privacy, leaderboard consent, blacklist, account security (password,
 * phone, and linked Google, Apple and Facebook accounts), cancellation and web links. Every call
 * except sendPhoneCode and getWebLinks passes the acting user as the user_id query parameter. Most
 * account-security writes decode into AccountSecurityDto, so the updated security state arrives
 * with the reply.
 */
package app.network

import com.solvifen.app.core.network.model.AccountSecurityDto
import com.solvifen.app.core.network.model.BlacklistResponseDto
import com.solvifen.app.core.network.model.CancellationInfoDto
import com.solvifen.app.core.network.model.ExchangePhoneRequestDto
import com.solvifen.app.core.network.model.FacebookLinkRequestDto
import com.solvifen.app.core.network.model.GoogleLinkRequestDto
import com.solvifen.app.core.network.model.PasswordChangeRequestDto
import com.solvifen.app.core.network.model.PasswordSetRequestDto
import com.solvifen.app.core.network.model.PrivacySettingsDto
import com.solvifen.app.core.network.model.SendCodeResponseDto
import com.solvifen.app.core.network.model.SettingsWebLinksDto
import com.solvifen.app.core.network.model.UnsubscribeRequestDto
import com.solvifen.app.core.network.model.UpdateLeaderboardConsentRequestDto
import com.solvifen.app.core.network.model.UpdatePrivacyRequestDto
import com.solvifen.app.core.network.model.VerifyOldPhoneRequestDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface SettingsApi {
    @GET("settings/privacy")
    suspend fun getPrivacySettings(
        @Query("user_id") userId: Int,
    ): PrivacySettingsDto

    @PUT("settings/privacy")
    suspend fun updatePrivacySettings(
        @Query("user_id") userId: Int,
        @Body body: UpdatePrivacyRequestDto,
    ): PrivacySettingsDto

    /**
     * Consent is a POST to a sub-path of privacy, but it returns the whole PrivacySettingsDto, so
     * one reply carries every privacy field.
     */
    @POST("settings/privacy/leaderboard-consent")
    suspend fun updateLeaderboardConsent(
        @Query("user_id") userId: Int,
        @Body body: UpdateLeaderboardConsentRequestDto,
    ): PrivacySettingsDto

    @GET("settings/blacklist")
    suspend fun getBlacklist(
        @Query("user_id") userId: Int,
        @Query("limit") limit: Int,
    ): BlacklistResponseDto

    /**
     * The blocked user goes in the path and the owner of the blacklist in the query; the reply is
     * an untyped map read by key.
     */
    @DELETE("settings/blacklist/{target_user_id}")
    suspend fun removeFromBlacklist(
        @Path("target_user_id") targetUserId: Int,
        @Query("user_id") userId: Int,
    ): Map<String, Any?>

    @GET("settings/account-security")
    suspend fun getAccountSecurity(
        @Query("user_id") userId: Int,
    ): AccountSecurityDto

    @POST("settings/account-security/password/change")
    suspend fun changePassword(
        @Query("user_id") userId: Int,
        @Body body: PasswordChangeRequestDto,
    ): AccountSecurityDto

    @POST("settings/account-security/password/set")
    suspend fun setPassword(
        @Query("user_id") userId: Int,
        @Body body: PasswordSetRequestDto,
    ): AccountSecurityDto

    /**
     * The body is a raw string map with no user_id, so the request carries only the keys the
     * caller puts in the map.
     */
    @POST("settings/account-security/phone/send-code")
    suspend fun sendPhoneCode(
        @Body body: Map<String, String>,
    ): SendCodeResponseDto

    /**
     * Unlike the other phone steps, this call decodes into a Map<String, Boolean>, so callers read
     * the outcome by key.
     */
    @POST("settings/account-security/phone/verify-old")
    suspend fun verifyOldPhone(
        @Query("user_id") userId: Int,
        @Body body: VerifyOldPhoneRequestDto,
    ): Map<String, Boolean>

    @POST("settings/account-security/phone/exchange")
    suspend fun exchangePhone(
        @Query("user_id") userId: Int,
        @Body body: ExchangePhoneRequestDto,
    ): AccountSecurityDto

    @POST("settings/account-security/google/link")
    suspend fun linkGoogle(
        @Query("user_id") userId: Int,
        @Body body: GoogleLinkRequestDto,
    ): AccountSecurityDto

    /**
     * Unlink calls carry only user_id and no body, whereas the link calls need a request DTO.
     */
    @POST("settings/account-security/google/unlink")
    suspend fun unlinkGoogle(
        @Query("user_id") userId: Int,
    ): AccountSecurityDto

    @POST("settings/account-security/apple/unlink")
    suspend fun unlinkApple(
        @Query("user_id") userId: Int,
    ): AccountSecurityDto

    @POST("settings/account-security/facebook/link")
    suspend fun linkFacebook(
        @Query("user_id") userId: Int,
        @Body body: FacebookLinkRequestDto,
    ): AccountSecurityDto

    @POST("settings/account-security/facebook/unlink")
    suspend fun unlinkFacebook(
        @Query("user_id") userId: Int,
    ): AccountSecurityDto

    /**
     * Like verifyOldPhone, unsubscribe decodes into a string-to-Boolean map rather than a DTO.
     */
    @POST("settings/account-security/unsubscribe")
    suspend fun unsubscribe(
        @Query("user_id") userId: Int,
        @Body body: UnsubscribeRequestDto,
    ): Map<String, Boolean>

    @GET("settings/account-security/cancellation")
    suspend fun getCancellationInfo(
        @Query("user_id") userId: Int,
    ): CancellationInfoDto

    /**
     * Web links are read without any user id.
     */
    @GET("settings/web-links")
    suspend fun getWebLinks(): SettingsWebLinksDto
}
