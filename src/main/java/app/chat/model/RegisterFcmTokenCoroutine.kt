/*
 * Sends the FCM token to the backend unless the same token was registered for the same user less
 * than 12 hours ago. After a successful call, it saves the token, the user id and the time in
 * "fcm_prefs".
 */
package app.chat.model

import android.content.Context
import app.network.ApiClient
import app.network.ApiService
import app.session2.UserSession2
import com.solvifen.app.core.network.model.RegisterFcmTokenRequestDto

class RegisterFcmTokenCoroutine(
    private val context: Context,
    private val token: String,
) {
    suspend fun run() {
        val prefs = context.getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE)
        val lastToken = prefs.getString("last_registered_token", null)
        // Missing entries read as null, 0 and 0L, so the first run always counts as stale and
        // registers.
        val lastUserId = prefs.getInt("last_registered_user_id", 0)
        val lastRegisteredAt = prefs.getLong("last_registered_at", 0L)
        // A null user id becomes 0, which matches the default for a missing saved id.
        val currentUserId = UserSession2.getUserId(context) ?: 0

        val isSameToken = lastToken == token
        val isSameUser = lastUserId == currentUserId
        // The limit is 12 × 60 × 60 × 1000 = 43,200,000 ms. A registration made 13 hours ago is
        // stale and is sent again.
        val isStale = System.currentTimeMillis() - lastRegisteredAt >= 12 * 60 * 60 * 1000L

        if (isSameToken && isSameUser && !isStale) {
            return
        }

        try {
            val api = ApiClient.getRetrofit(context).create(ApiService::class.java)
            api.registerFcmToken(RegisterFcmTokenRequestDto(token))
            // The values are saved only after the API call returns without throwing, so a failed
            // call keeps the old values and the next run tries again.
            prefs.edit()
                .putString("last_registered_token", token)
                .putInt("last_registered_user_id", currentUserId)
                .putLong("last_registered_at", System.currentTimeMillis())
                .apply()
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

}
