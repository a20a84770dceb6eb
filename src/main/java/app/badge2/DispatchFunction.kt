/*
 * Maps an integer kind to one function of a single argument. Kind 0 builds a vertical gradient for
 * a rect, and kinds 4 and 5 forward an Int to AudioMixingManager seek and volume. Others test or
 * extract fields of audience, notification and map-entry values. Each branch casts its argument
 * first, so an argument of the wrong type throws ClassCastException.
 */
package app.badge2

import android.graphics.RectF
import app.search.SearchUserModel
import app.media.support.AudioMixingManager
import com.solvifen.app.core.network.model.AudienceMemberDto
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixHistoryItemDto
import com.solvifen.app.core.network.model.SystemNotificationItemDto

class DispatchFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // The gradient runs from the rect's top edge (0, 0) to its bottom edge (0, 1), using
            // ArcGradients.stops.
            0 -> GradientFactory.linearGradientAt(arg as RectF, 0f, 0f, 0f, 1f, ArcGradients.stops)
            4 -> {
                val intValue = arg as Int
                AudioMixingManager.seekTo(intValue)
                Unit
            }
            5 -> {
                val intValue = arg as Int
                AudioMixingManager.setVolume(intValue)
                Unit
            }
            6 -> {
                val intValue = arg as Int
                return null
            }
            // Formats the entry as key=value: a null value gives "name=<null>" and an empty
            // CharSequence gives "name=<empty>"; a key that is not a String throws.
            8 -> {
                val entry = arg as Map.Entry<*, *>
                val key = entry.key as String
                val raw = entry.value
                "$key=" + when (raw) {
                    null -> "<null>"
                    is CharSequence -> raw.ifEmpty { "<empty>" }
                    else -> raw.toString()
                }
            }
            9 -> {
                val ordinal = arg as Int
                Unit
            }
            // True only when the pair's first element, truncated to Int, is above zero: Pair(0, 5)
            // and Pair(0.5, 1) give false, Pair(3, 0) gives true.
            13 -> {
                val counts = arg as Pair<*, *>
                ((counts.first as Number)).toInt() > 0
            }
            14 -> {
                val tab = arg as Int
                Unit
            }
            15 -> {
                val tab = arg as Int
                Unit
            }
            17 -> {
                // True for members who are neither host nor admin.
                val member = arg as AudienceMemberDto
                (!member.is_host && !member.is_admin)
            }
            18 -> {
                val member = arg as AudienceMemberDto
                member.user
            }
            19 -> {
                val user = arg as AudienceUserProfileDto
                (!user.is_mysterious_in_room)
            }
            20 -> {
                val tab = arg as Int
                Unit
            }
            21 -> {
                val tab = arg as Boolean
                Unit
            }
            22 -> {
                val tab = arg as Int
                Unit
            }
            23 -> {
                val tab = arg as Int
                Unit
            }
            24 -> {
                val agency = arg as MiroLixAgencyDto
                Unit
            }
            25 -> {
                val item = arg as MiroLixHistoryItemDto
                Unit
            }
            27 -> {
                val user = arg as SearchUserModel
                emptyList<Any>()
            }
            // For example, 1,700,000,000 becomes 1,700,000,000,000, while a value already at
            // 1.7e12 is returned unchanged.
            28 -> {
                val item = arg as SystemNotificationItemDto
                val createdAt = item.created_at
                // Values below 1e10 are taken as seconds and converted to milliseconds
                if (createdAt < 10000000000L) createdAt * 1000L else createdAt
            }
            else -> {
                // Any kind without its own branch, such as 1 or 7, returns the notification's id.
                val item = arg as SystemNotificationItemDto
                item.id
            }
        }
    }
}
