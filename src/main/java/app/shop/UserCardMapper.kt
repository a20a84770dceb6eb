package app.shop

import androidx.fragment.app.Fragment
import app.search.SearchUserModel

/**
 * The recipient picker's confirmation page for an item sent from a fragment
 * (VoiceChatUtils.showRecipientPicker): kind 0 gives the rows shown under the count (the chosen
 * user's ID), kind 1 the footer (none: the picker hides a blank footer).
 */
class UserCardMapper(val kind: Int, val fragment: Fragment) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val user = p1 as SearchUserModel
        return when (kind) {
            0 -> listOf("ID" to (user.displayId?.takeIf { it.isNotBlank() } ?: user.userId.toString()))
            else -> null
        }
    }
}
