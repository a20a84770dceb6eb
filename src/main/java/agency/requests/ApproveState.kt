package agency.requests

/** The outcome of answering a join request: [Approved] or [Failed]. */
sealed interface ApproveState
