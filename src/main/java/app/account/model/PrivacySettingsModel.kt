/*
 * Holds a user's privacy toggles (stealth, ranking stealth, hidden visits, room, online) with
 * matching can-flags, VIP status, and leaderboard consent state with an optional time.
 */
package app.account.model

data class PrivacySettingsModel(
    val userId: Int,
    val isStealthEnabled: Boolean,
    val isRankingStealthEnabled: Boolean,
    val hasActiveVip: Boolean,
    val leaderboardConsentState: ConsentRequest,
    val leaderboardConsentAt: Long?,
    val isHideVisitsEnabled: Boolean,
    val isHideRoomEnabled: Boolean,
    val isHideOnlineEnabled: Boolean,
    val canMysterious: Boolean?,
    val canHideVisits: Boolean,
    val canHideRoom: Boolean,
    val canHideOnline: Boolean,
)
