package app.callbacks2

/**
 * The system-inbox tab an item is filed under (AppUtils.buildNotificationItems sorts event keys
 * into these); items that match no rule are ACCOUNT.
 */
enum class NotificationCategory {
    ACCOUNT,
    SOCIAL,
    WALLET,
    REWARDS,
}
