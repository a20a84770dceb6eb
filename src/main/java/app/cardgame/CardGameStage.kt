package app.cardgame

/**
 * Snapshot of the current scene; deciderSeat and timer are null when the stage has none.
 */
data class CardGameStage(
    val kind: SceneKind,
    val role: StageRole,
    val mine: Boolean,
    val deciderSeat: Int?,
    val timer: CountdownTimer?,
    val opensAtServerMs: Long,
)
