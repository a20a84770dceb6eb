/*
 * Runs the network diagnosis checks in a fixed order, then shows an overall verdict and reveals
 * the content. One connectivity snapshot is read on the IO dispatcher and shared by the status,
 * proxy and VPN checks, so all three describe the same moment. The stability check samples latency
 * on its own. The verdict is a problem when any row ended FAILED, otherwise healthy.
 */
package app.settings.about

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.view.isVisible
import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity
import com.solvifen.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NetworkDiagnosisActivity.runNetworkDiagnosis() {
    @Suppress("UNCHECKED_CAST")
    NetworkDiagnosisActivity.runCheck(this, DiagnosisCheck.INFO, NetworkProbeAction(this, null) as suspend () -> Pair<CheckOutcome, String>)

    val status = kotlinx.coroutines.withContext(Dispatchers.IO) {
        val connectivityManager = getSystemService(ConnectivityManager::class.java)
            ?: return@withContext ConnectionSnapshot(connected = false, transport = null, vpn = false, proxy = null)
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = activeNetwork?.let(connectivityManager::getNetworkCapabilities)
        // Connected needs both INTERNET and VALIDATED, so a link that is up but failed validation
        // counts as offline.
        val isValidated = capabilities != null &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The branch order decides ties, so a network with both Wi-Fi and cellular transports
        // reports WIFI.
        val transport = when {
            capabilities == null -> null
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkTransport.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkTransport.CELLULAR
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkTransport.ETHERNET
            else -> NetworkTransport.OTHER
        }
        // Scans every network, not just the active one, so a VPN that is not the default network
        // still counts.
        val isVpn = connectivityManager.allNetworks.any { network ->
            connectivityManager.getNetworkCapabilities(network)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        }
        val proxy = activeNetwork
            ?.let(connectivityManager::getLinkProperties)
            ?.httpProxy
            ?: connectivityManager.defaultProxy
        ConnectionSnapshot(
            connected = isValidated,
            transport = transport,
            vpn = isVpn,
            proxy = proxy?.let { info ->
                info.host
                    ?.takeIf(String::isNotBlank)
                    ?.let { "$it:${info.port}" }
            },
        )
    }

    NetworkDiagnosisActivity.runCheck(this, DiagnosisCheck.STATUS) { ProbeStatusCoroutine(status, this, 0).invoke() }
    NetworkDiagnosisActivity.runCheck(this, DiagnosisCheck.PROXY) { ProbeStatusCoroutine(status, this, 1).invoke() }
    NetworkDiagnosisActivity.runCheck(this, DiagnosisCheck.VPN) { ProbeStatusCoroutine(status, this, 2).invoke() }
    NetworkDiagnosisActivity.runCheck(this, DiagnosisCheck.STABILITY) { measureLatencyTask() }

    val outcomes = rows.values.map(ProbeState::status)
    val health = when {
        // With no rows at all the verdict defaults to healthy.
        outcomes.isEmpty() -> OverallHealth.HEALTHY
        outcomes.any { it == CheckOutcome.FAILED } -> OverallHealth.PROBLEM
        else -> OverallHealth.HEALTHY
    }
    showOverallState(health)
    binding.content.isVisible = true
}

suspend fun NetworkDiagnosisActivity.measureLatencyTask(): Pair<CheckOutcome, String> {
            // The raw samples, failed attempts included, are kept on the activity rather than only
            // used here.
            latencySamples = withContext(Dispatchers.IO) { latencyProbe() }
            val sorted = latencySamples.filterNotNull().sorted()
            // Median of the collected round-trip samples
            val p50 = sorted.getOrNull(sorted.size / 2)
            // Passing needs at least four successful samples and a median of at most 1500 ms.
            // Index size/2 picks the upper middle, e.g. [100, 120, 130, 900] gives 130.
            return if (sorted.size >= 4 && p50 != null && p50 <= 1_500L) {
                CheckOutcome.OK to getString(R.string.net_telem_lat_ok, p50)
            } else {
                CheckOutcome.FAILED to getString(R.string.net_telem_lat_fail)
            }
        }
