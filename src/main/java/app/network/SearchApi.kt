/*
 * Searches users by the text q, one page at a time, sending the page number and page size as query
 * parameters.
 */
package app.network

import com.solvifen.app.core.network.model.SearchUsersResponseDto
import retrofit2.http.GET
import retrofit2.http.Query

internal interface SearchApi {
    @GET("search/users")
    suspend fun searchUsers(
        @Query("q") q: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): SearchUsersResponseDto
}
