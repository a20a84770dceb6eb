/*
 * Submits edited private chat and call settings, then applies the server's responses to the
 * screen. Both requests run in one IO block, and the call request is skipped when no call settings
 * were loaded. On success, call availability is passed to CallHostController and a success toast
 * is shown. On any exception, the original private settings and the activity's current call
 * settings are re-applied with a failure toast. Controls stay disabled during the request and are
 * re-evaluated in finally.
 */
package app.chat.message

import android.widget.Toast
import app.call.host.CallHostController
import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CPrivateChatSettingsResponseDto
import com.solvifen.app.core.network.model.CallSettingsResponseDto
import com.solvifen.app.core.network.model.UpdateC2CPrivateChatSettingsRequestDto
import com.solvifen.app.core.network.model.UpdateCallSettingsRequestDto
import com.solvifen.app.feature.main.c2c.C2CChatSettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun C2CChatSettingsActivity.submitChatSettingsCoroutine(
    originalPrivateSettings: C2CPrivateChatSettingsResponseDto,
    wantsPrivateChatPaid: Boolean,
    originalCallSettings: CallSettingsResponseDto?,
    wantsCallPaid: Boolean
) {
    disableAllControls()
    try {
        val (updatedPrivateSettings, updatedCallSettings) = withContext(Dispatchers.IO) {
            val c2cViewModel = c2cChatViewModel
            val actorId = currentUserId
            
            // A paid choice sends "paid" with the selected tier id; free sends "free" with a null
            // tier.
            val private = c2cViewModel.updateC2CSettings(
                actorId,
                UpdateC2CPrivateChatSettingsRequestDto(
                    if (wantsPrivateChatPaid) "paid" else "free",
                    if (wantsPrivateChatPaid) privateSelectedTierId else null
                )
            )

            // Call settings are only updated when they were loaded before
            val call = originalCallSettings?.let {
                // The call request also carries the current checked state of both switches.
                val callSettingsViewModel = callViewModel
                callSettingsViewModel.updateCallSettings(
                    actorId,
                    UpdateCallSettingsRequestDto(
                        if (wantsCallPaid) "paid" else "free",
                        if (wantsCallPaid) callSelectedTierId else null,
                        binding.firstSwitch.isChecked,
                        binding.secondSwitch.isChecked
                    )
                )
            }
            
            private to call
        }
        
        applyPrivateChatSettings(updatedPrivateSettings)
        // Call availability is only pushed to CallHostController when a call update actually ran
        // and returned.
        updatedCallSettings?.let {
            applyCallSettings(it)
            CallHostController.setWanted(this@submitChatSettingsCoroutine, it.is_available_for_calls)
        }
        
        Toast.makeText(this@submitChatSettingsCoroutine, getString(R.string.call_settings_updated), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        // Restores the on-screen state as it was before editing, since the server responses are
        // unavailable here.
        applyPrivateChatSettings(originalPrivateSettings)
        currentCallSettings?.let(::applyCallSettings)
        Toast.makeText(this@submitChatSettingsCoroutine, getString(R.string.call_settings_update_failed), Toast.LENGTH_SHORT).show()
    } finally {
        updateControlStates()
    }
}
