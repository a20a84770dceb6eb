package app.caldelia

/**
 * Loaded items; the tick makes a reload with equal items still a new emission.
 */
data class Success(
    val items: List<CaldeLiaBubbleItem>,
    val refreshTick: Long
) : UiState()

/**
 * Loaded name styles (the look screen's name style list); the tick makes a reload with equal items
 * still a new emission.
 */
data class LoadSuccess(
    val refreshTick: Long,
    val items: List<CaldeLiaNameStyleItem>
) : UiState()
