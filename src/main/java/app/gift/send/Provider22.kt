package app.gift.send

import android.content.Context
import app.session2.BalanceManager

/**
 * [Provider2]'s kind 9 of another version: it writes the current balance into the
 * `current_user_balance_store` preferences after clearing `BalanceManager.pendingPersist`. Nothing builds kind 9
 * (the build's files build 0, 1, 5, 6 and SeatBadgeView's 12-18, 23, 24), and this program's BalanceManager keeps
 * its own store with no pending-persist flag. Kept out of the build (build/excluded-sources.txt), under its own
 * name so the two never meet.
 */
class Provider22(
    private val context: Context,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            // Persist the current balance only when it differs from the stored one
            9 -> {
                // The pending flag is cleared even when there is no balance to write.
                BalanceManager.pendingPersist.set(false)
                val value = BalanceManager.balanceFlow.value
                if (value != null) {
                    val sharedPreferences =
                        context.getSharedPreferences("current_user_balance_store", Context.MODE_PRIVATE)
                    // Missing keys read as 0 for user_id and -1 otherwise. updated_at is not
                    // compared, so a change only to the timestamp is not saved.
                    if (sharedPreferences.getInt("user_id", 0) != value.userId ||
                        sharedPreferences.getInt("diamonds", -1) != value.diamonds ||
                        sharedPreferences.getInt("ticket", -1) != value.ticket ||
                        sharedPreferences.getInt("silver_coin", -1) != value.silverCoin
                    ) {
                        // commit() writes synchronously and blocks until the write is done.
                        sharedPreferences.edit()
                            .putInt("user_id", value.userId)
                            .putInt("diamonds", value.diamonds)
                            .putInt("ticket", value.ticket)
                            .putInt("silver_coin", value.silverCoin)
                            .putLong("updated_at", value.updatedAt)
                            .commit()
                    }
                }
                Unit
            }
            else -> Unit
        }
    }
}
