/*
 * A failed password change carrying the error; toString prints Failed(error=...).
 */
package app.agency.portal

import agency.ConnectivityState

data class PasswordFailed(val error: ConnectivityState) : PasswordState {
    override fun toString(): String = "Failed(error=$error)"
}
