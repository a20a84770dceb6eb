package app.network

/** Transport of the active connection, as [NetworkSnapshot] reports it; NONE when there is none. */
enum class ConnectionType {
    NONE,
    WIFI,
    CELLULAR,
    ETHERNET,
    VPN,
    BLUETOOTH,
    OTHER,
}
