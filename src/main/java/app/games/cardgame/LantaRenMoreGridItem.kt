/*
 * Grid entry: key, optional title, icon resource or URL, enabled flag.
 */
package app.games.cardgame

data class LantaRenMoreGridItem(
  val key: String,
  val title: String?,
  val iconRes: Int?,
  val iconUrl: String?,
  val enabled: Boolean,
)
