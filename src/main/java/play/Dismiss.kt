package play

/** applyHomeEffect's decision: dismiss the overlay's effect. */
object Dismiss
