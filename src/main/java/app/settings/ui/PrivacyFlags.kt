package app.settings.ui

import app.account.model.PrivacySettingsModel

object PrivacyFlags {
    /**
     * The server's can_noble_mysterious decides when it is sent; without it the VIP center's
     * privilege check decides, and with neither the option stays unavailable.
     */
    fun resolveMysteriousAvailability(privacy: PrivacySettingsModel, vipEligible: Boolean?): Boolean =
        privacy.canMysterious ?: vipEligible ?: false
}
