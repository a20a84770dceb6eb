/*
 * Asks the call service whether the viewed user can be called now and restyles the call button to
 * match. The preflight request runs on the IO dispatcher, and the button's enabled state, icon and
 * tints are then set on the caller's context.
 */
package app.profile.ui

import app.network.ApiClient
import com.solvifen.app.R
import com.solvifen.app.core.network.model.CallPreflightRequestDto
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserHomeActivity.updateCallButton(targetUserId: Int, currentUserId: Int) {
    // Any failure turns into null and returns early, so the button keeps whatever state it already
    // had.
    val preflight = runCatching {
        withContext(Dispatchers.IO) {
            ApiClient.callApi().preflightCall(targetUserId, CallPreflightRequestDto(currentUserId))
        }
    }.getOrNull() ?: return

    // The button counts as callable only when calling is enabled and the callee is also available.
    val canShowCall = preflight.is_call_enabled && preflight.callee_available

    binding.sectionState.apply {
        isEnabled = canShowCall
        setImageResource(if (canShowCall) R.drawable.ic_phone else R.drawable.ic_phone_missed)
        imageTintList = androidx.core.content.ContextCompat.getColorStateList(
            this@updateCallButton,
            if (canShowCall) R.color.icon_active_color else R.color.icon_inactive_color,
        )
        // Setting null when callable clears the disabled background tint left by an earlier pass.
        backgroundTintList = if (canShowCall) null else androidx.core.content.ContextCompat.getColorStateList(this@updateCallButton, R.color.user_home_call_button_disabled_background)
    }
}
