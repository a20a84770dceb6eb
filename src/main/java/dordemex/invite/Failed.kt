/*
 * Wraps a connectivity error as a one-shot action state for the toast stream.
 */
package dordemex.invite

import agency.ConnectivityState

data class Failed(val error: ConnectivityState) : ActionState
