package app.settings.ui

import com.solvifen.app.feature.settings.ui.PasswordActivity

/**
 * Sends a code to the target's phone and tel code and returns the result of the view model call.
 */
internal suspend fun requestPasswordCode(target: CodeTarget, activity: PasswordActivity): Any? {
    return activity.viewModel.value.sendPhoneCode(target.phone, target.telCode)
}
