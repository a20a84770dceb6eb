/*
 * A seat menu entry: its label resource, an optional icon resource and its click action.
 */
package app.voice.room

data class SeatActionItem(
    val labelRes: Int,
    val iconRes: Int?,
    val onClick: () -> Any?
)
