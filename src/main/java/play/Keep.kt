package play

/** applyHomeEffect's decision: leave the overlay as it is. */
object Keep
