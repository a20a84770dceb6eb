package app.cardgame

/**
 * Snapshot of the current scene; deciderSeat and timer are null when the stage has none.
 * [resolved] is set once the stage's decision no longer waits on the viewer (the action it asked
 * for is no longer offered).
 */
data class CardGameStage(
    val kind: SceneKind,
    val role: StageRole,
    val mine: Boolean,
    val deciderSeat: Int?,
    val timer: CountdownTimer?,
    val opensAtServerMs: Long,
    val resolved: Boolean = false,
)
