/*
 * Deletes the current Firebase Messaging token and ignores any exception the call throws.
 */
package app.chat.model

import com.google.firebase.messaging.FirebaseMessaging

class FetchFcmTokenCoroutine {
    suspend fun run() {
        try {
            FirebaseMessaging.getInstance().deleteToken()
        } catch (e: Exception) {
            // Failures are ignored
        }
    }


}
