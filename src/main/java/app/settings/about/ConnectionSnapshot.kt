/*
 * Holds one reading of network state that ProbeStatusCoroutine turns into check results.
 */
package app.settings.about

data class ConnectionSnapshot(
    val connected: Boolean,
    val transport: NetworkTransport?,
    val vpn: Boolean,
    val proxy: String?
)
