/*
 * Holds loaded privacy settings together with an eligible flag as one value.
 */
package app.settings.ui

import app.account.model.PrivacySettingsModel

data class PrivacyCacheSnapshot(
        val privacy: PrivacySettingsModel,
        val eligible: Boolean
    )
