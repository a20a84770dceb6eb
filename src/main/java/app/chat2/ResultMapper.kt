/*
 * Acts as one function value whose behaviour is fixed by kind. The Exception kinds forward p1 to
 * ChatMessagesActivity's handlers, 3 and 9 normalize a media URL string, and 18–22 pull sort, id
 * or category keys from category and item DTOs. Kinds 23 and 27 format a byte as two hex digits,
 * and 24–25 build from a Context. Every cast assumes p1 matches the kind, and a mismatch throws
 * ClassCastException.
 */
package app.chat2

import android.content.Context
import app.friends.FriendsModule
import app.session2.UserSession2
import app.util3.AppUtils
import com.solvifen.app.core.network.model.ZenraFenCategoryDto
import com.solvifen.app.core.network.model.ZenraFenItemDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.util.Locale

// Several single-argument mappings sharing one class; [kind] selects which one runs. Kinds 10–12 and 28, which no
// file constructs and which name another version's classes, stand in ResultMapper2.
internal class ResultMapper(val kind: Int) : (Any?) -> Any? {

    /**
     * The activity argument is not kept; only kind is stored.
     */
    constructor(activity: ChatMessagesActivity, kind: Int) : this(kind)

    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> return ChatMessagesActivity.handleError(p1 as Exception)
            1 -> return ChatMessagesActivity.handleFailure(p1 as Exception)
            2 -> return ChatMessagesActivity.handleError(p1 as Exception)
            3 -> return AppUtils.normalizeMediaUrl(p1 as String)
            4 -> return ChatMessagesActivity.handleError(p1 as Exception)
            5 -> return ChatMessagesActivity.handleFailure(p1 as Exception)
            6 -> return ChatMessagesActivity.handleError(p1 as Exception)
            7 -> return ChatMessagesActivity.handleFailure(p1 as Exception)
            8 -> return ChatMessagesActivity.handleError(p1 as Exception)
            9 -> return AppUtils.normalizeMediaUrl(p1 as String)
            13 -> return Unit
            14 -> return Unit
            15 -> return Unit
            16 -> return Unit
            17 -> return Unit
            18 -> return (p1 as ZenraFenCategoryDto).sort
            19 -> return (p1 as ZenraFenCategoryDto).id
            20 -> return (p1 as ZenraFenItemDto).category_id
            21 -> return (p1 as ZenraFenItemDto).sort
            22 -> return (p1 as ZenraFenItemDto).id
            // Bytes are formatted as unsigned values, so 10 gives 0a and -1 gives ff; kind 27
            // differs only in using the default locale.
            23 -> return String.format(Locale.US, "%02x", p1 as Byte)
            24 -> return FriendsModule(p1 as Context)
            25 -> return UserSession2.getUserId(p1 as Context)
            26 -> return Unit
            // Any kind not listed, such as 10, trims a string and throws on null.
            27 -> return String.format("%02x", p1 as Byte)
            else -> return (p1 as String?)!!.trim()
        }
    }
}
