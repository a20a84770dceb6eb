/*
 * Forwards ConnectivityManager network events to NetworkMonitor.updateState as a string tag. Only
 * capability changes pass the NetworkCapabilities; the other two events pass null.
 */
package app.network2

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        NetworkMonitor.updateState("available", null)
    }

    override fun onLost(network: Network) {
        NetworkMonitor.updateState("lost", null)
    }

    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        NetworkMonitor.updateState("caps_changed", caps)
    }
}
