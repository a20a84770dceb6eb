package turns

/**
 * The effect player's turn counter (EffectPlayer's throttle): each play request takes the next turn
 * under the gate's lock, stamped with [clock]; only the latest turn may still play.
 */
class TurnGate(val clock: () -> Long) {
    /** The last turn given out. */
    var count: Long = 0L
}
