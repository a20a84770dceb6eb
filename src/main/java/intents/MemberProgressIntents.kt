/*
 * Builds the Intent that opens DordeMexMemberProgressActivity, carrying the member's id, name,
 * avatar, broker flag and related details as extras. The defaults variant forwards to the main
 * builder, can clear displayId, and passes null for the joining time and broker fields.
 */
package intents

import android.content.Context
import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity

object MemberProgressIntents {
    @JvmStatic
    fun createIntent(
        context: Context,
        userId: Int,
        userName: String?,
        avatarUrl: String?,
        isBroker: Boolean,
        displayId: String?,
        joinedAt: Long?,
        brokerId: Int?,
        brokerName: String?
    ): Intent {
        // Null numbers become sentinels: a null joinedAt is stored as 0L and a null brokerId as
        // -1. Null strings are stored as null String extras.
        return Intent(context, DordeMexMemberProgressActivity::class.java)
            .putExtra("user_id", userId)
            .putExtra("name", userName)
            .putExtra("avatar", avatarUrl)
            .putExtra("as_broker", isBroker)
            .putExtra("display_id", displayId)
            .putExtra("joined_at", joinedAt ?: 0L)
            .putExtra("broker_id", brokerId ?: -1)
            .putExtra("broker_name", brokerName)
    }

    // Bit 0x20 of defaultsMask replaces displayId with null; joinedAt, brokerId and brokerName are left out.
    @JvmStatic
    fun createIntentWithDefaults(
        context: Context,
        userId: Int,
        userName: String?,
        avatarUrl: String?,
        isBroker: Boolean,
        displayId: String?,
        defaultsMask: Int
    ): Intent {
        return createIntent(
            context, userId, userName, avatarUrl, isBroker,
            if ((defaultsMask and 0x20) != 0) null else displayId,
            null, null, null
        )
    }
}
