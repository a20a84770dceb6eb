/*
 * Requests a verification code for the password screen. requestPasswordCode passes the target's
 * phone and telCode to the view model's sendPhoneCode, and PasswordRequestCoroutine wraps that
 * call as a suspend function value bound to one activity.
 */
package app.settings.ui

import com.solvifen.app.core.network.model.SendCodeResponseDto
import com.solvifen.app.feature.settings.ui.PasswordActivity

internal suspend fun requestPasswordCode(target: CodeTarget, activity: PasswordActivity): SendCodeResponseDto {
    return activity.viewModel.value.sendPhoneCode(target.phone, target.telCode)
}

/**
 * The code request as the suspend function the code field calls.
 */
internal class PasswordRequestCoroutine(
    private val activity: PasswordActivity,
) : suspend (CodeTarget) -> SendCodeResponseDto {
    override suspend fun invoke(target: CodeTarget): SendCodeResponseDto = requestPasswordCode(target, activity)
}
