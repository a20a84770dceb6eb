/*
 * Inbox entry with text, optional image, action label and route, timestamp and read flag; extra
 * fields default to null, ACCOUNT and OFFER.
 */
package app.callbacks2

data class OfficialInboxItem(
    val id: Long,
    val title: String,
    val body: String,
    val imageUrl: String?,
    val ctaLabel: String?,
    val route: String?,
    val createdAtMs: Long,
    val isRead: Boolean,
    val card: NotificationCard? = null,
    val row: NotificationTone? = null,
    val filter: NotificationCategory = NotificationCategory.ACCOUNT,
    val kind: ItemKind = ItemKind.OFFER,
    val dest: SearchResult? = null,
    val honoree: PromoPerson? = null
)
