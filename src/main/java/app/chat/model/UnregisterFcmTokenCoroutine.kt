/*
 * Sends an unregister request for the token through a client built with appId. On success it
 * removes the saved token and user id but keeps last_registered_at. Any exception leaves the
 * preferences unchanged.
 */
package app.chat.model

import android.content.Context
import android.content.SharedPreferences
import app.network.ApiClient
import app.network.ApiService
import com.solvifen.app.core.network.model.UnregisterFcmTokenRequestDto

class UnregisterFcmTokenCoroutine(
    private val context: Context,
    private val appId: String,
    private val token: String,
    private val prefs: SharedPreferences,
) {
    suspend fun run() {
        try {
            val api = ApiClient.getRetrofitWithToken(context, appId).create(ApiService::class.java)
            api.unregisterFcmToken(UnregisterFcmTokenRequestDto(token))
            // These removals run only after the request succeeds, so FcmRegistrar.unregisterToken
            // can still find the token and send it again later.
            prefs.edit()
                .remove("last_registered_token")
                .remove("last_registered_user_id")
                .apply()
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

}
