package app.onboarding

import com.solvifen.app.core.network.model.AvatarPresetsResponseDto
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the female and male avatar preset URLs.
 */
suspend fun CompleteProfileActivity.loadAvatarPresets() {
    // Any failure but cancellation is logged and swallowed, so the preset lists keep their previous
    // values.
    try {
        OnboardingLog.log(AnalyticsCategory.NET, "presets.request", null)
        val dto: AvatarPresetsResponseDto = withContext(Dispatchers.IO) {
            profileApi.getAvatarPresets("onboarding")
        }
        // Entries are trimmed and blank ones dropped; a null list becomes empty, so " " and ""
        // never reach the picker.
        val female = dto.female.orEmpty().mapNotNull { it.trim().takeIf(String::isNotBlank) }
        val male = dto.male.orEmpty().mapNotNull { it.trim().takeIf(String::isNotBlank) }
        femalePresetUrls = female
        malePresetUrls = male
        OnboardingLog.log(AnalyticsCategory.NET, "presets.response",
            mapOf("female" to female.size, "male" to male.size))
        // Only step 1 is redrawn, since presets are shown there.
        if (currentStep == 1) renderCurrentStep()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        OnboardingLog.logLifecycleError("presets.failed", e)
    }
}
