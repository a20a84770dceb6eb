/*
 * Declares the games feature's Retrofit endpoints as suspend functions, each issuing one GET and
 * returning the parsed DTO. Three methods share the games/provider-config path and differ only in
 * response type and in whether lang may be null. The caller chooses which DTO the response is
 * decoded into by choosing the method.
 */
package app.games

import com.solvifen.app.feature.games.model.GamesAccessResponseDto
import com.solvifen.app.feature.games.model.GamesCatalogResponseDto
import com.solvifen.app.feature.games.model.GamesProviderConfigFudoResponseDto
import com.solvifen.app.feature.games.model.GamesProviderConfigLeaderccResponseDto
import com.solvifen.app.feature.games.model.GamesProviderConfigResponseDto
import com.solvifen.app.feature.games.model.SudGameConfigDto
import retrofit2.http.GET
import retrofit2.http.Query

interface GamesApiService {

    @GET("games/access")
    suspend fun getAccess(): GamesAccessResponseDto

    @GET("games/catalog")
    suspend fun getCatalog(
        @Query("provider") provider: String,
        @Query("category") category: String
    ): GamesCatalogResponseDto

    /**
     * Retrofit omits a query parameter whose value is null, so a null roomId sends no room_id at
     * all.
     */
    @GET("games/provider-config")
    suspend fun getProviderConfigLeaderCc(
        @Query("provider") provider: String,
        @Query("room_id") roomId: Int?,
        @Query("lang") lang: String
    ): GamesProviderConfigLeaderccResponseDto

    @GET("games/provider-config")
    suspend fun getProviderConfigFudo(
        @Query("provider") provider: String,
        @Query("room_id") roomId: Int?,
        @Query("lang") lang: String
    ): GamesProviderConfigFudoResponseDto

    /**
     * Only this variant accepts a null lang, which lets the request go out without a lang
     * parameter.
     */
    @GET("games/provider-config")
    suspend fun getProviderConfig(
        @Query("provider") provider: String,
        @Query("room_id") roomId: Int?,
        @Query("lang") lang: String?
    ): GamesProviderConfigResponseDto

    @GET("games/sud/provider-config")
    suspend fun getSudProviderConfig(
        @Query("room_id") roomId: Int?
    ): SudGameConfigDto
}
