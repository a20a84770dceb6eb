/*
 * Outcome emitted after a successful approve, carrying the approved request's name.
 */
package agency.requests

data class Approved(val name: String) : ApproveState
