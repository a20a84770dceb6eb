package app.agency.member

import android.content.Context
import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity

/** The intent that opens a member's detail screen, DordeMexMemberProgressActivity, with the extras it reads. */
object MemberDetailIntents {

    /**
     * [hideBroker] hides the broker badge (the broker's own lists pass true). Without [brokerId] the
     * extra is left out and the badge is hidden; a null [brokerId] (a member with no broker) shows
     * the badge's empty state. [displayId] and [joinedAt] are added only when given.
     */
    @JvmStatic
    fun memberDetailIntent(
        context: Context,
        userId: Int,
        name: String?,
        avatar: String?,
        hideBroker: Boolean,
        displayId: String? = null,
        joinedAt: Long? = null,
        brokerId: Int? = NO_BROKER_EXTRA,
        brokerName: String? = null,
    ): Intent {
        val intent = Intent(context, DordeMexMemberProgressActivity::class.java)
            .putExtra("user_id", userId)
            .putExtra("name", name)
            .putExtra("avatar", avatar)
            .putExtra("hide_broker", hideBroker)
        if (displayId != null) intent.putExtra("display_id", displayId)
        if (joinedAt != null) intent.putExtra("joined_at", joinedAt)
        if (brokerId != NO_BROKER_EXTRA) intent.putExtra("broker_id", brokerId ?: 0)
        if (brokerName != null) intent.putExtra("broker_name", brokerName)
        return intent
    }

    /** The screen's own default for a missing broker_id: the badge is hidden. */
    private const val NO_BROKER_EXTRA = -1
}
