/*
 * One card's data: tone, badge glyph, title and content blocks, plus optional route,
 * call-to-action, alert flag, summary and action.
 */
package app.callbacks2

data class NotificationCard(
    val tone: NotificationTone,
    val glyph: Badge,
    val title: String,
    val blocks: List<Any>,
    val route: String? = null,
    val cta: String? = null,
    val alert: Boolean = false,
    val summary: String? = null,
    val action: String? = null
)
