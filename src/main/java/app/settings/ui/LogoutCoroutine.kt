/*
 * Logs out from the settings screen. It leaves any voice room and drops push registration, then
 * calls the server logout when a token exists. It resets the session in every case, and invoke
 * ignores its scope and simply runs run().
 */
package app.settings.ui

import app.chat.model.FcmRegistrar
import app.dispatch3.VoiceBubbleManager
import app.session2.SessionInitializer
import app.account.remote.AccountRepository
import app.session2.UserSession2
import com.solvifen.app.feature.settings.ui.SettingsActivity
import kotlinx.coroutines.CoroutineScope

class LogoutCoroutine(private val activity: SettingsActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // The token is read before cleanup, so the server logout decision uses the session as it
        // was.
        val token = UserSession2.getToken(activity)
        try {
            // Failures in this cleanup are swallowed, so the server logout is still attempted.
            try {
                VoiceBubbleManager.leaveRoom(activity.applicationContext, null, "settings_logout");
                FcmRegistrar.unregisterToken(activity.applicationContext);
                FcmRegistrar.clearRegistration(activity.applicationContext);
                FcmRegistrar.fetchToken();
            } catch (exception: Exception) {
            }
            if (!token.isNullOrBlank()) {
                (activity.dispatcher.value as AccountRepository).authApi.logout()
            }
        } catch (exception: Exception) {
        } finally {
            // This runs on success, on swallowed errors and on cancellation alike, resetting the
            // session with null arguments.
            SessionInitializer.initialize(activity, null, null)
        }
    }
}
