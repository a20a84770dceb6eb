package app.chat.message

import com.solvifen.app.feature.main.c2c.C2CChatSettingsActivity
import kotlinx.coroutines.coroutineScope

// Loads the private chat settings first; call settings are optional and become null on failure
suspend fun C2CChatSettingsActivity.loadSettings() = coroutineScope {
        val privateSettings = chatViewModel.load(currentUserId)
        // A call-settings failure yields null instead of failing the whole load; a
        // private-settings failure still propagates.
        val callSettings = runCatching {
            callViewModel.load(currentUserId)
        }.getOrNull()
        privateSettings to callSettings
    }
