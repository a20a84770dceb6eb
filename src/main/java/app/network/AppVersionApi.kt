/*
 * Declares a Retrofit GET that fetches app version information.
 */
package app.network

import com.solvifen.app.core.network.model.AppVersionDto
import retrofit2.http.GET

interface AppVersionApi {
    @GET("app/version")
    suspend fun getAppVersion(): AppVersionDto
}
