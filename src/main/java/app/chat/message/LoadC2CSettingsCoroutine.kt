/*
 * Loads private chat and call settings for the current user on the IO dispatcher, then applies
 * them back on the caller's context. Controls are disabled first and re-evaluated in finally,
 * whether the load succeeds, fails with a toast or is cancelled.
 */
package app.chat.message

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.main.c2c.C2CChatSettingsActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun C2CChatSettingsActivity.loadC2CSettingsCoroutine() {
    disableAllControls()
    try {
        // Both loads run one after the other in a single IO block, so a failure in either applies
        // neither; null call settings leave the call controls unchanged.
        val (privateSettings, callSettings) = withContext(Dispatchers.IO) {
            c2cChatViewModel.loadC2CSettings(currentUserId) to callViewModel.loadCallSettings(currentUserId)
        }
        applyPrivateChatSettings(privateSettings)
        callSettings?.let(::applyCallSettings)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(this, getString(R.string.c2c_chat_toast_load_failed), Toast.LENGTH_SHORT).show()
    } finally {
        updateControlStates()
    }
}
