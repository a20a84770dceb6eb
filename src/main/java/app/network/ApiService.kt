package app.network

import com.solvifen.app.core.network.model.RegisterFcmTokenRequestDto
import com.solvifen.app.core.network.model.UnregisterFcmTokenRequestDto
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The push-token calls that FcmRegistrar's coroutines make (RegisterFcmTokenCoroutine,
 * UnregisterFcmTokenCoroutine); the callers read nothing from the answer.
 */
interface ApiService {

    @POST("push/fcm-token/register")
    suspend fun registerFcmToken(@Body body: RegisterFcmTokenRequestDto): Map<String, Any?>

    @POST("push/fcm-token/unregister")
    suspend fun unregisterFcmToken(@Body body: UnregisterFcmTokenRequestDto): Map<String, Any?>
}
