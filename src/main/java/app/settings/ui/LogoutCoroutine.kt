package app.settings.ui

import app.chat.model.FcmRegistrar
import app.dispatch3.VoiceBubbleManager
import app.session2.SessionInitializer
import app.session2.UserSession2
import com.solvifen.app.feature.settings.ui.SettingsActivity

class LogoutCoroutine(private val activity: SettingsActivity) {
    suspend fun run() {
        // The token is read before teardown so the server logout is attempted only for a session
        // that had one.
        val token = UserSession2.getToken(activity)
        try {
            VoiceBubbleManager.leaveRoom(activity.applicationContext, null, "settings_logout");
            FcmRegistrar.unregisterToken(activity.applicationContext);
            FcmRegistrar.clearLocalToken(activity.applicationContext);
            FcmRegistrar.resetState();
            if (!token.isNullOrBlank()) {
                activity.dispatcher.value.settingsApi.logout()
            }
        } catch (exception: Exception) {
        } finally {
            // Runs even after an exception, so local session reset never depends on the network.
            SessionInitializer.initialize(activity, null, null)
        }
    }
}
