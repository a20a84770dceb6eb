package app.profile.ui

/**
 * UI state of the entry to a followed user's voice room.
 */
data class FollowLantaRenUiState(
    val visible: Boolean = false,
    val roomId: Int = 0,
    val isOwnRoom: Boolean = false,
    val hasPassword: Boolean = false,
    val title: String = "",
    val coverUrl: String = "",
)
