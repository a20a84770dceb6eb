/*
 * Sends a verification code for a CodeTarget. Reading the activity's lazy value creates the
 * repository on first use, and the call returns the send-code response for the target's phone and
 * tel code.
 */
package app.settings.ui

import app.account.remote.AccountRepository
import com.solvifen.app.core.network.model.SendCodeResponseDto
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity

internal class SubmitCoroutine(
    private val activity: PhoneBindingActivity,
) : suspend (CodeTarget) -> SendCodeResponseDto {
    override suspend fun invoke(target: CodeTarget): SendCodeResponseDto {
        return (activity.viewModelLazy.value as AccountRepository)
            .sendPhoneCode(target.phone, target.telCode)
    }
}
