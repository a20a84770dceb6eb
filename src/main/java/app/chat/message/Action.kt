/*
 * Holds one action-sheet row's label, icon, destructive flag and click callback.
 */
package app.chat.message

import androidx.annotation.DrawableRes

data class Action(
    val label: String,
    @param:DrawableRes val iconRes: Int,
    val destructive: Boolean,
    val onClick: () -> Unit,
)
