package composer

import android.content.Context
import app.callbacks2.Badge
import app.callbacks2.NotificationCard
import app.callbacks2.NotificationTone
import app.callbacks2.Text
import com.solvifen.app.core.network.model.SystemNotificationItemDto

/**
 * The card of one system-inbox row (AppUtils.buildNotificationItems): [first] is the newest item
 * of a run of one event ([family], newest first; the inbox merges consecutive items of one family
 * or agency event). The card's tone and glyph follow the event's area (family, agency, wallet),
 * its title and summary are the item's, a merged run lists each item's text as a block, and its
 * link is the item's deep link.
 */
class CardComposer(
    context: Context,
    private val first: SystemNotificationItemDto,
    private val family: List<SystemNotificationItemDto>,
) {
    private val area = first.event_key.trim().substringBefore('.')
    private val route = first.deep_link?.trim()?.takeIf { it.isNotEmpty() }

    /** Throws on an item without a title (the caller then uses [fallback]). */
    fun compose(): NotificationCard {
        val title = first.title.trim()
        require(title.isNotEmpty()) { "notification ${first.id} (${first.event_key}) has no title" }
        val tone = when (area) {
            "family" -> NotificationTone.FAMILY
            "agency" -> NotificationTone.AGENCY
            else -> NotificationTone.SUCCESS
        }
        val glyph = when (area) {
            "family" -> Badge.DOOR
            "agency" -> Badge.KEY
            "wallet", "recharge", "recharge_agency", "bd" -> Badge.WALLET
            else -> Badge.CHECK
        }
        // A single item says it all in its summary; a merged run lists every item's text.
        val blocks = if (family.size > 1) {
            family.mapNotNull { item -> item.body.trim().takeIf { it.isNotEmpty() }?.let { Text(it) } }
        } else {
            emptyList()
        }
        return NotificationCard(
            tone = tone,
            glyph = glyph,
            title = title,
            blocks = blocks,
            route = route,
            summary = first.body.trim().takeIf { it.isNotEmpty() },
        )
    }

    /** A plain card: the item's title (the event key when it has none) and its link. */
    fun fallback(): NotificationCard =
        NotificationCard(
            tone = NotificationTone.SUCCESS,
            glyph = Badge.CHECK,
            title = first.title.trim().ifEmpty { first.event_key.trim() },
            blocks = emptyList(),
            route = route,
        )
}
