package app.settings.ui

import app.account.model.PrivacySettingsModel

/**
 * Pairs the cached privacy model with its mysterious eligibility flag.
 */
internal data class PrivacyCacheSnapshot(val privacy: PrivacySettingsModel, val eligible: Boolean)
