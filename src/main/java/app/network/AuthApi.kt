/*
 * Declares Retrofit auth endpoints: ban-status and config reads, three login routes that share one
 * response type, phone code sending, logout and an H5 handoff token request. Each call suspends
 * and returns the converted response body.
 */
package app.network

import com.solvifen.app.core.network.model.H5HandoffTokenResponseDto
import com.solvifen.app.core.network.model.LoginResponseDto
import com.solvifen.app.core.network.model.PasswordLoginRequestDto
import com.solvifen.app.core.network.model.PhoneLoginRequestDto
import com.solvifen.app.core.network.model.SendCodeRequestDto
import com.solvifen.app.core.network.model.SendCodeResponseDto
import com.solvifen.app.core.network.model.SocialLoginRequestDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {

    /**
     * Returns an untyped map, so callers must check and cast each value themselves. The same holds
     * for getAuthConfig.
     */
    @GET("auth/ban-status")
    suspend fun getBanStatus(): Map<String, Any>

    @GET("auth/config")
    suspend fun getAuthConfig(): Map<String, Any>

    @POST("auth/login/password")
    suspend fun loginWithPassword(@Body body: PasswordLoginRequestDto): LoginResponseDto

    @POST("auth/phone/send_code")
    suspend fun sendPhoneCode(@Body body: SendCodeRequestDto): SendCodeResponseDto

    @POST("auth/login/phone")
    suspend fun loginWithPhone(@Body body: PhoneLoginRequestDto): LoginResponseDto

    @POST("auth/login/social")
    suspend fun loginWithSocial(@Body body: SocialLoginRequestDto): LoginResponseDto

    /**
     * Logout sends no body and returns a map of strings to booleans.
     */
    @POST("auth/logout")
    suspend fun logout(): Map<String, Boolean>

    @POST("auth/h5-handoff")
    suspend fun requestH5Handoff(): H5HandoffTokenResponseDto
}
