/*
 * Helpers for privacy settings: one maps each privacy switch to its current state, and the other
 * scans display texts for anonymous-user wording.
 */
package app.settings.ui

import app.account.model.PrivacySettingsModel
import java.util.Locale

val privilegeRequiredKeys = setOf(
    "hide_visits_privilege_required",
    "hide_room_privilege_required",
    "hide_online_privilege_required",
)

/**
 * The when is exhaustive over PrivacyKey, so a new key will not compile until it is handled here.
 * MYSTERIOUS reads the separate stealth flag, and the other keys come from the model.
 */
fun isPrivacyEnabled(
    privacy: PrivacySettingsModel,
    key: PrivacyKey,
    stealthVisitEnabled: Boolean,
): Boolean = when (key) {
    PrivacyKey.MYSTERIOUS -> stealthVisitEnabled
    PrivacyKey.HIDE_VISITS -> privacy.canHideVisits
    PrivacyKey.HIDE_ROOM -> privacy.canHideRoom
    PrivacyKey.HIDE_ONLINE -> privacy.canHideOnline
}

// True when any of the texts names an anonymous or mystery user.
fun isMysteryUser(
    title: String,
    secondaryText: String?,
    tertiaryText: String?,
): Boolean {
    // Null texts become empty, and Locale.ROOT keeps the lowercasing independent of the device
    // language.
    val source = (title + " " + (secondaryText ?: "") + " " + (tertiaryText ?: ""))
        .lowercase(Locale.ROOT)
    // These are plain substring checks, so "myster" already covers "mystery" and "mysterious". For
    // example, title "Mystery Guest" becomes "mystery guest  " and matches. The escaped literals
    // are compared exactly as written.
    return "myster" in source ||
        "mystery" in source ||
        "user mysterious" in source ||
        "anonymous" in source ||
        "stealth user" in source ||
        "\u0645\u0633\u062a\u062e\u062f\u0645 \u063a\u0627\u0645\u0636" in source ||
        "\u063a\u0627\u0645\u0636" in source ||
        "\u533f\u540d" in source ||
        "\u795e\u79d8" in source ||
        "\u9690\u8eab" in source
}
