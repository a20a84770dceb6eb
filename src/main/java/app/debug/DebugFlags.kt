package app.debug

import android.content.Context
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto

/**
 * Persists the signed-in user's family membership under the "family_entry" preferences, which the
 * family entry screen reads back on its next start.
 */
object DebugFlags {
    @JvmStatic
    fun updateCache(context: Context, userId: Int, state: FamilyMyStateResponseDto) {
        // Same normalising as the in-memory cache: a family id only for "active_" states, and a
        // blank state stored as "no_family".
        val familyId = if (state.membership_state.startsWith("active_")) state.family_id.coerceAtLeast(0) else 0
        val editor = context.getSharedPreferences("family_entry", Context.MODE_PRIVATE).edit()
            .putInt("user_id", userId)
            .putInt("my_family_id", familyId)
            .putString("membership_state", state.membership_state.ifBlank { "no_family" })
            .putLong("checked_at_ms", System.currentTimeMillis())
        // An absent pending id is removed rather than stored, so the reader sees it as null.
        putOrRemove(editor, "pending_create_family_id", state.pending_create_family_id)
        putOrRemove(editor, "pending_join_family_id", state.pending_join_family_id)
        putOrRemove(editor, "pending_join_request_id", state.pending_join_request_id)
        editor.apply()
    }

    /** A room title as a card shows it: trimmed, empty when missing. */
    @JvmStatic
    fun sanitize(title: String?): String = title?.trim().orEmpty()

    private fun putOrRemove(editor: android.content.SharedPreferences.Editor, key: String, value: Int?) {
        if (value != null) editor.putInt(key, value) else editor.remove(key)
    }
}
