/*
 * Runs FCM token work on one IO coroutine scope backed by a SupervisorJob, so a failure in one
 * launch does not cancel the others. registerToken and unregisterToken do nothing when
 * UserSession2.getToken returns null or blank. registerToken reads the current Firebase token and,
 * on success, launches RegisterFcmTokenCoroutine. unregisterToken sends the token last saved in
 * "fcm_prefs". clearRegistration removes the saved registration keys.
 */
package app.chat.model

import android.content.Context
import androidx.core.content.edit
import app.session2.UserSession2
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object FcmRegistrar {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun fetchToken() {
        scope.launch {
            FetchFcmTokenCoroutine().run()
        }
    }

    fun registerToken(context: Context) {
        val appId = UserSession2.getToken(context)
        if (appId.isNullOrBlank()) {
            return
        }
        // Task success listeners run on the main thread, so the lambda launches the network
        // registration on the IO scope.
        val onToken: (String) -> Unit = { token ->
            scope.launch {
                RegisterFcmTokenCoroutine(context, token).run()
            }
        }
        val task = FirebaseMessaging.getInstance().token
        task.addOnSuccessListener(DelegatingHandler(onToken, 0))
        // The empty failure listener means a failed token lookup leaves the saved registration
        // unchanged.
        task.addOnFailureListener { }
    }

    fun unregisterToken(context: Context) {
        val appId = UserSession2.getToken(context)
        if (appId.isNullOrBlank()) {
            return
        }
        val prefs = context.getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE)
        // The saved value is trimmed. A missing or whitespace-only token means nothing is recorded
        // as registered, so no request is sent.
        val token = prefs.getString("last_registered_token", null)
            ?.trim()
            .orEmpty()
        if (token.isBlank()) {
            return
        }
        scope.launch {
            UnregisterFcmTokenCoroutine(context, appId, token, prefs).run()
        }
    }

    fun clearRegistration(context: Context) {
        // commit = true writes before returning, so reads made right after this call no longer see
        // the keys.
        context.applicationContext.getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE)
            .edit(commit = true) {
                remove("last_registered_token")
                remove("last_registered_user_id")
                remove("last_registered_at")
            }
    }

}
