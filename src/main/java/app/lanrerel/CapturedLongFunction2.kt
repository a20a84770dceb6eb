/*
 * One callable holding a Long, whose mode picks the test or update applied to its argument:
 * whether a gift chip has expired by then, whether a chat item is new, a timestamp copy, a
 * below-threshold entry, a row id match, or else a stored preference.
 */
package app.lanrerel

import androidx.datastore.preferences.core.MutablePreferences
import app.chat.message.ChatRowItem
import app.model.TimedState
import app.prefs.PreferenceKeys
import app.lantaren.chat.LantaRenChatItem

/**
 * The modes of [CapturedLongFunction] of another version that nothing builds (kept out: it
 * reads TimedState and PreferenceKeys, which stand nowhere).
 */
class CapturedLongFunction2(val value: Long, val mode: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (mode) {
            0 -> value >= (arg as LanreRelGiftChip).expiresAtMs
            1 -> {
                val item = arg as LantaRenChatItem
                val id = item.id
                // Only positive ids under 10^12 count as server ids; with value 40, id 41 passes
                // and 40 does not.
                if (id >= 1L && id < 1_000_000_000_000L && id > value) {
                    true
                } else {
                    // Otherwise only an own message with no server id yet but a client id passes.
                    item.isOwn && id <= 0L && !item.clientMsgId.isNullOrBlank()
                }
            }
            2 -> (arg as TimedState).copy(timestampMs = value)
            5 -> ((arg as Map.Entry<*, *>).value as Number).toLong() < value
            6 -> (arg as ChatRowItem).id == value
            else -> {
                (arg as MutablePreferences)[PreferenceKeys.LAST_ID] = value
                null
            }
        }
    }
}
