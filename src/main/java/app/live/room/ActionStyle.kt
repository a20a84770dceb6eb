package app.live.room

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** How a room-log action shows: its icon, the tone of its row and the text that tells it. */
data class ActionStyle(
    @DrawableRes val iconRes: Int,
    val tone: ActionTone,
    @StringRes val labelRes: Int
)
