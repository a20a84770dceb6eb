/*
 * A portal event carrying a repository error; toString prints Failed(error=...).
 */
package app.agency.portal

import agency.ConnectivityState

data class PortalFailure(val error: ConnectivityState) : PortalMarker {
    override fun toString(): String = "Failed(error=$error)"
}
