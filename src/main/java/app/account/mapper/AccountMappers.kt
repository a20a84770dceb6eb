/*
 * Converts the account network DTOs into app models, one extension function per DTO. Each builds a
 * new model from the DTO's fields; only the consent state is derived rather than copied.
 */
package app.account.mapper

import app.account.model.AccountSecurityModel
import app.account.model.ConsentRequest
import app.account.model.PrivacySettingsModel
import com.solvifen.app.core.network.model.AccountSecurityDto
import com.solvifen.app.core.network.model.PrivacySettingsDto

/**
 * Copies each field one to one; mobileMasked is taken as the server sends it, not derived from
 * mobile.
 */
fun AccountSecurityDto.toAccountSecurity() = AccountSecurityModel(
    userId = user_id,
    telCode = tel_code,
    mobile = mobile,
    mobileMasked = mobile_masked,
    email = email,
    isYouthModeEnabled = is_youth_mode_enabled,
    hasPassword = has_password,
    isGoogleBound = is_google_bound,
    isFacebookBound = is_facebook_bound,
    isAppleBound = is_apple_bound,
)

/**
 * The server's noble-prefixed flags fill the model's stealth, hide and can fields. The consent
 * state is matched by ConsentRequest.value, so "granted" gives GRANTED, while null or any
 * unmatched string gives PENDING.
 */
fun PrivacySettingsDto.toPrivacySettings() = PrivacySettingsModel(
    userId = user_id,
    isStealthEnabled = is_noble_stealth,
    isRankingStealthEnabled = is_noble_ranking_stealth,
    hasActiveVip = has_active_vip,
    // An unknown state counts as pending, as in the cached copy.
    leaderboardConsentState = ConsentRequest.entries.firstOrNull { it.value == leaderboard_consent_state }
        ?: ConsentRequest.PENDING,
    leaderboardConsentAt = leaderboard_consent_at,
    isHideVisitsEnabled = is_noble_hide_visits,
    isHideRoomEnabled = is_noble_hide_room,
    isHideOnlineEnabled = is_noble_hide_online,
    canMysterious = can_noble_mysterious,
    canHideVisits = can_noble_hide_visits,
    canHideRoom = can_noble_hide_room,
    canHideOnline = can_noble_hide_online,
)
