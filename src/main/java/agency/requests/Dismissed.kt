package agency.requests

/** The outcome of rejecting a join request (the requests screen shows the dismiss banner). */
data object Dismissed : ApproveState
