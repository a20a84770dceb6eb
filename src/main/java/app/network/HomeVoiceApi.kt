/*
 * Declares the Retrofit reads under home/voice: three room lists, two banner lists and a region
 * country list.
 */
package app.network

import com.solvifen.app.core.network.model.CountryListResponseDto
import com.solvifen.app.core.network.model.PartyBannerDto
import com.solvifen.app.core.network.model.VoiceBannerDto
import com.solvifen.app.core.network.model.LantaRenDto
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeVoiceApi {
    @GET("home/voice/rooms/social")
    suspend fun getSocialVoiceRooms(
        @Query("scope") scope: String,
        @Query("user_id") userId: Int,
        @Query("limit") limit: Int?,
    ): List<LantaRenDto>

    /**
     * All the ids travel in one query value, so the caller joins them into a single string first;
     * the separator is not set here.
     */
    @GET("home/voice/rooms/recent")
    suspend fun getRecentVoiceRooms(
        @Query("room_ids") roomIds: String,
    ): List<LantaRenDto>

    /**
     * Every filter is nullable and is left out of the URL when null, so a call with all nulls
     * sends a bare request.
     */
    @GET("home/voice/rooms")
    suspend fun getVoiceRooms(
        @Query("limit") limit: Int?,
        @Query("newest_days") newestDays: Int?,
        @Query("user_id") userId: Int?,
        @Query("country_id") countryId: Int?,
    ): List<LantaRenDto>

    @GET("home/voice/banners")
    suspend fun getVoiceBanners(): List<VoiceBannerDto>

    @GET("home/voice/party-banner")
    suspend fun getPartyBanners(): List<PartyBannerDto>

    @GET("home/voice/region-countries")
    suspend fun getVoiceRegionCountries(
        @Query("user_id") userId: Int?,
    ): CountryListResponseDto
}
