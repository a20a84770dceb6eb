/*
 * Hands out lazily opened SharedPreferences for chat state and builds the intent that opens a chat
 * screen. The preference handles live in the companion, so they are shared across the process.
 * Instances are the six predefined constants. The key helpers build per-owner, per-peer strings.
 */
package app.chat2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.session2.UserSession2
import com.solvifen.app.feature.main.ChatMessagesActivity

// kind 0 uses the read-state preferences; every other kind uses the scroll-state ones.
internal class ChatStateStore(
    private val kind: Int,
) {
    fun getPrefs(context: Context): SharedPreferences = when (kind) {
        // Double-checked read: the volatile field skips the lock once set, and the second read
        // inside synchronized keeps a waiting thread from opening the file again.
        0 -> readStatePrefs ?: synchronized(this) {
            readStatePrefs ?: context.applicationContext
                .getSharedPreferences("c2c_chat_read_state", Context.MODE_PRIVATE)
                .also { readStatePrefs = it }
        }

        else -> scrollStatePrefs ?: synchronized(this) {
            scrollStatePrefs ?: context.applicationContext
                .getSharedPreferences("c2c_chat_scroll_state", Context.MODE_PRIVATE)
                .also { scrollStatePrefs = it }
        }
    }

    companion object {
        /**
         * Both handles are static, so every instance of a given kind reads and writes the same
         * field.
         */
        @Volatile
        private var readStatePrefs: SharedPreferences? = null

        @Volatile
        private var scrollStatePrefs: SharedPreferences? = null

        val READ_STATE = ChatStateStore(0)
        val SCROLL_STATE = ChatStateStore(1)
        /**
         * DRAFT_STATE through ARCHIVE_STATE are not kind 0, so they resolve to the same
         * scroll-state file as SCROLL_STATE.
         */
        val DRAFT_STATE = ChatStateStore(2)
        val MUTE_STATE = ChatStateStore(3)
        val PIN_STATE = ChatStateStore(4)
        val ARCHIVE_STATE = ChatStateStore(5)

        fun peerCacheKey(context: Context, peerUserId: Int): String {
            // A missing user id falls back to 0: peer 42 with no session gives "owner_0_peer_42".
            val ownerUserId = UserSession2.getUserId(context) ?: 0
            return "owner_${ownerUserId}_peer_${peerUserId}"
        }

        /**
         * Builds exactly the same string as peerCacheKey for the same inputs.
         */
        fun peerScrollKey(context: Context, peerUserId: Int): String {
            val ownerUserId = UserSession2.getUserId(context) ?: 0
            return "owner_${ownerUserId}_peer_${peerUserId}"
        }

        fun createChatIntent(
            context: Context,
            peerUserId: Int,
            displayName: String?,
            avatarUrl: String?,
            initialUnreadCount: Int? = null,
            returnToLantaRenId: Int? = null,
            returnToLantaRenPassword: String? = null,
        ): Intent {
            return Intent(context, ChatMessagesActivity::class.java).apply {
                putExtra("extra_peer_user_id", peerUserId)
                putExtra("extra_peer_name", displayName)
                putExtra("extra_peer_avatar", avatarUrl)
                // A negative unread count is stored as 0, and null leaves the extra out.
                initialUnreadCount?.let { putExtra("extra_initial_unread_count", it.coerceAtLeast(0)) }
                // Room ids of 0 or below and blank passwords are left out, so these extras appear
                // only with usable values.
                returnToLantaRenId?.takeIf { it > 0 }?.let {
                    putExtra("extra_return_to_voice_room_id", it)
                }
                returnToLantaRenPassword?.takeIf { it.isNotBlank() }?.let {
                    putExtra("extra_return_to_voice_room_password", it)
                }
            }
        }
    }
}
