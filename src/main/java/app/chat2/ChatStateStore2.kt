package app.chat2

import android.content.Context
import app.voice.room.FooterBinding

/**
 * ChatStateStore's helpers of another version: a trimmed preference read through
 * `app.voice.room.FooterBinding` and a lookup of a `ChatTab` by key; neither class stands in any file, and nothing
 * calls them. Kept out of the build, under its own name so the two never meet.
 */
internal object ChatStateStore2 {
        /**
         * Blank or whitespace-only values come back as null, so callers test for absence only.
         */
        fun getTrimmedPref(context: Context, key: String): String? {
            return FooterBinding.getString(context, key)
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        }

        /**
         * The key is trimmed and lowercased before matching, so " Chats " matches an entry whose
         * key is "chats"; a null key becomes empty.
         */
        fun findTabByKey(key: String?): ChatTab? {
            val normalizedKey = key?.trim()?.lowercase().orEmpty()
            return ChatTab.entries.firstOrNull { it.key == normalizedKey }
        }
}
