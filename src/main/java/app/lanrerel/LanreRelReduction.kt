package app.lanrerel

/**
 * Reducer result: the new state plus the events the reduction produced.
 */
data class LanreRelReduction(
    val state: LanreRelState,
    val events: List<LanreRelEvent>,
) {
    /**
     * Shorthand for a reduction that changes state but emits no events.
     */
    constructor(state: LanreRelState) : this(state, emptyList())
}
