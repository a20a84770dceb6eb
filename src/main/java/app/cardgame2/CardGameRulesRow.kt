package app.cardgame2

/**
 * One row of a "learn the game" page (PageContent.getRow): an optional art key the page draws at
 * the right, an optional score (+ green, - red), a title and a subtitle.
 */
data class CardGameRulesRow(
    val artKey: String?,
    val value: Int?,
    val title: String,
    val subtitle: String,
)
