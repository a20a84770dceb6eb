package app.callbacks2

/**
 * Event keys that AppUtils.buildNotificationItems files under a tab beyond its own rules (the
 * "recharge.", "recharge_agency.", "wallet." and "bd.commission." prefixes are wallet there).
 * Only keys this app names are listed: the diamond-balance changes of a VIP purchase or gift
 * ("vip.buy", "vip.gift") are wallet events; family, agency, friend-request and moment notices are
 * social. No reward event key is named anywhere in the app, so no prefix files an item under the
 * rewards tab yet.
 */
object NotificationCategorizer {
    val walletEventKeys: Set<String> = setOf("vip.buy", "vip.gift")
    val rewardPrefixes: List<String> = emptyList()
    val socialPrefixes: List<String> = listOf("family.", "agency.", "friend_request.", "moments.")
}
