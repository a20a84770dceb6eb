/*
 * Loads the privacy settings for the activity's userId from its repository.
 */
package app.settings.ui

import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity

suspend fun PrivacySettingsActivity.loadPrivacySettings() =
                repository.fetchPrivacySettings(userId)
