package navigation

import android.content.Context
import android.content.Intent
import app.chat2.ChatStateStore
import app.session2.UserSession2
import app.util2.AppUtils
import app.wallet2.parseDeepLink
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.eventpromo.EventPromoActivity
import com.solvifen.app.feature.friends.FriendRequestsActivity
import com.solvifen.app.feature.inboxsystem.SystemNotificationsActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.feature.support.SupportChatActivity

/**
 * The screen a tapped notification or an app link asked for, kept in the "pending_navigation_store"
 * preferences until the app is past its start or the sign-in; it belongs to the user who was signed
 * in when it was stored, or, stored while nobody was (owner 0), to the user who signs in next.
 */
object PendingNavigation {
    private const val STORE = "pending_navigation_store"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(STORE, Context.MODE_PRIVATE)

    /** The signed-in user's id, 0 when nobody is signed in. */
    @JvmStatic
    fun ownerUserId(context: Context): Int = UserSession2.getUserId(context) ?: 0

    /** Stores a destination of [type] that takes no arguments. */
    @JvmStatic
    fun save(context: Context, type: String) {
        prefs(context).edit().clear()
            .putString("type", type)
            .putInt("owner_user_id", ownerUserId(context))
            .apply()
    }

    @JvmStatic
    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }

    /**
     * The intent for the stored destination, or null when none is stored or it was stored for
     * another user (or with nobody signed in now). The destination is used up either way.
     */
    @JvmStatic
    fun buildLaunchIntent(context: Context): Intent? {
        val store = prefs(context)
        val type = store.getString("type", null) ?: return null
        val owner = store.getInt("owner_user_id", 0)
        val peerUserId = store.getInt("peer_user_id", 0)
        val peerName = store.getString("peer_name", null)
        val openEventPromo = store.getBoolean("open_event_promo", false)
        val route = store.getString("route", null)
        clear(context)
        val current = ownerUserId(context)
        if (current <= 0 || (owner > 0 && owner != current)) return null
        return when (type) {
            "c2c" -> if (peerUserId > 0) ChatStateStore.createChatIntent(context, peerUserId, peerName, null) else null
            "friend_requests" -> Intent(context, FriendRequestsActivity::class.java)
            "system_inbox" -> Intent(context, if (openEventPromo) EventPromoActivity::class.java else SystemNotificationsActivity::class.java)
            "moment_notices" -> Intent(context, MomentNoticesActivity::class.java)
            "special_id" -> Intent(context, SpecialIdActivity::class.java)
            "support" -> Intent(context, SupportChatActivity::class.java)
            "region" -> Intent(context, RegionActivity::class.java)
            "wallet" -> parseDeepLink(route)?.let { AppUtils.walletDestinationIntent(it, context) }
            else -> null
        }
    }
}
