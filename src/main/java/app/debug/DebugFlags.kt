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

    /**
     * The long-press menu of a chat row (the row listeners of the text, voice and image rows),
     * anchored on [anchor]: Copy when the row has [text], then delete for me, delete for everyone and
     * report, each handed [row], and Save for a photo when [imageAction] is given. Consumes the press.
     */
    @JvmStatic
    fun onMessageLongClick(
        anchor: android.view.View,
        row: Any,
        text: String?,
        deleteForMe: ((Any?) -> Unit)?,
        deleteForEveryone: ((Any?) -> Unit)?,
        report: ((Any?) -> Unit)?,
        imageAction: (() -> Unit)?,
    ): Boolean {
        val context = anchor.context
        val actions = ArrayList<Pair<Int, () -> Unit>>()
        if (text != null) {
            actions.add(com.solvifen.app.R.string.action_copy to {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager
                clipboard?.setPrimaryClip(android.content.ClipData.newPlainText("message", text))
                android.widget.Toast.makeText(context, context.getString(com.solvifen.app.R.string.copied), android.widget.Toast.LENGTH_SHORT).show()
            })
        }
        if (deleteForMe != null) actions.add(com.solvifen.app.R.string.chat_delete_for_me to { deleteForMe(row) })
        if (deleteForEveryone != null) actions.add(com.solvifen.app.R.string.chat_delete_for_everyone to { deleteForEveryone(row) })
        if (report != null) actions.add(com.solvifen.app.R.string.chat_report to { report(row) })
        if (imageAction != null) actions.add(com.solvifen.app.R.string.chat_save_image to imageAction)
        if (actions.isEmpty()) return false
        val menu = android.widget.PopupMenu(context, anchor)
        actions.forEachIndexed { index, (label, _) -> menu.menu.add(0, index, index, label) }
        menu.setOnMenuItemClickListener { item ->
            actions[item.itemId].second()
            true
        }
        menu.show()
        return true
    }
}
