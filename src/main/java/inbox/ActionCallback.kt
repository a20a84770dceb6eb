package inbox

import android.app.Activity

/**
 * What one inbox screen shows: its title, its empty-list text, and whether the compose action
 * shows in the header. isAdmin picks which notices the screen marks seen (admin.* or the rest).
 */
data class ActionCallback(
    val titleRes: Int,
    val emptyMessageRes: Int,
    val showComposeAction: Boolean,
    val composeAction: ((Activity) -> Unit)?,
    val isAdmin: Boolean = false,
)
