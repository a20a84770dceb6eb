package app.caldelia

/** The frames tab's loaded list (LookViewModel.frameState), stamped with its load's tick. */
data class FramesSuccess(
    val items: List<LookFrameItem>,
    val refreshTick: Long,
) : UiState()
