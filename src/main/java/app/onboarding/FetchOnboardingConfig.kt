/*
 * Asks the profile API for avatar presets under the "onboarding" key, suspending until the call
 * returns.
 */
package app.onboarding

import com.solvifen.app.feature.auth.complete.CompleteProfileActivity

suspend fun fetchOnboardingConfig(activity: CompleteProfileActivity): Any? =
    activity.profileApi.getAvatarPresets("onboarding")
