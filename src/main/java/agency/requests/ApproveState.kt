package agency.requests

/** The outcome of answering a join request: [Approved], [Dismissed] or [Failed]. */
sealed interface ApproveState
