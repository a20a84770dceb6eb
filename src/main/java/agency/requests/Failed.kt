/*
 * Outcome of a failed approve or reject, with its error state.
 */
package agency.requests

import agency.ConnectivityState

data class Failed(val approving: Boolean, val error: ConnectivityState) : ApproveState
