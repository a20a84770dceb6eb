package app.user

import app.cache2.SvgaManager
import app.store2.UserCardPopup
import java.util.ArrayDeque
import org.json.JSONObject

class UserNameCache(val callback: UserNameCacheDeps) {

    // ── Internal state ───────────────────────────────────────────────────────
    var enabled = true

    /** IDs whose effect has already been handled */
    val userIds = LinkedHashSet<Int>()
    /** Cached: userId → best resolved SVGA/MP4 URL */
    val names = LinkedHashMap<Int, String>()
    /** Cached: userId → static fallback image URL */
    val alternateNames = LinkedHashMap<Int, String>()
    /** IDs currently being fetched */
    val pendingIds = LinkedHashSet<Int>()
    // ── Concurrency ──────────────────────────────────────────────────────────
    /** Pending messages */
    val queue = ArrayDeque<Any>()
    /**
     * Cleared by reset together with the queue.
     */
    var running = false

    // ── Injected dependencies ─────────────────────────────────────────────────
    var effectPlayer: SvgaManager? = null
    var effectController: UserCardPopup? = null

    // ── Normalize helpers ────────────────────────────────────────────────────
    companion object {
        /** Trims the name and maps a literal "null" to "" */
        fun normalize(name: String?): String {
            val s = name?.trim() ?: ""
            // A literal "null" string, in any case, counts as no name; " Null " becomes "".
            return if (s.equals("null", ignoreCase = true)) "" else s
        }

        fun isAnimatedFile(url: String?): Boolean {
            // The check only looks at the suffix, ignoring case: "a.SVGA " is animated, while a
            // URL with a query string after ".mp4" is not.
            val lower = url?.trim()?.lowercase() ?: ""
            return lower.endsWith(".svga") || lower.endsWith(".mp4")
        }
    }

    // ─── reset ───────────────────────────────────────────────────────────────

    fun reset() {
        running = false
        queue.clear()
        // Each reset is wrapped separately so a failure in the controller still lets the player
        // reset.
        try {
            effectController?.reset()
        } catch (_: Exception) {}
        try {
            effectPlayer?.reset()
        } catch (_: Exception) {}
    }

    // ─── removeUser ──────────────────────────────────────────────────────────
    //
    // Forgets the user named by the message's "user_id", so their effect can
    // be handled again.
    fun removeUser(msg: JSONObject?) {
        val userId = msg?.optInt("user_id", 0) ?: 0
        // A missing message, missing key or non-positive id leaves the seen set unchanged.
        if (userId > 0) {
            userIds.remove(userId)
        }
    }
}
