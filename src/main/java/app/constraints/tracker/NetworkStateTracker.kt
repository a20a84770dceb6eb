/*
 * Builds a NetworkState2 snapshot of the active connection from a ConnectivityManager. Connected
 * comes from the legacy NetworkInfo, and validated comes from the active network's capabilities.
 * The metered and not-roaming flags follow, in that constructor order.
 */
package app.constraints.tracker

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import constraints.NetworkState2
import app.work.logging.Logger2
import app.work.timer.ActiveNetworkCompat
import app.work.timer.ConnectivityCompat

internal object NetworkStateTracker {
    internal val TAG: String = Logger2.tagWithPrefix("NetworkStateTracker")

    fun getActiveNetworkState(connectivityManager: ConnectivityManager): NetworkState2 {
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        var connected = networkInfo != null && networkInfo.isConnected
        var validated = false
        // Validated stays false when no capabilities are returned, or when the lookup throws
        // SecurityException. That exception is logged rather than propagated, and connected is
        // unaffected.
        try {
            val network = ActiveNetworkCompat.getActiveNetwork(connectivityManager)
            val capabilities = ConnectivityCompat.getNetworkCapabilities(connectivityManager, network)
            if (capabilities != null) {
                validated = ConnectivityCompat.hasCapability(
                    capabilities,
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )
            }
        } catch (e: SecurityException) {
            Logger2.get().error(TAG, "Unable to validate active network", e)
        }
        val isMetered = connectivityManager.isActiveNetworkMetered
        // Without an active network the state is reported as not "not roaming"
        val isRoaming = if (networkInfo != null) networkInfo.isRoaming else true
        return NetworkState2(connected, validated, isMetered, !isRoaming)
    }

}
