package app.settings.about

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.view.isVisible
import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity
import kotlinx.coroutines.Dispatchers

/**
 * Runs the checks in a fixed order, then shows an overall verdict and reveals the content only
 * after every row has an outcome.
 */
suspend fun NetworkDiagnosisActivity.runNetworkDiagnosis() {
    runCheck(DiagnosisCheck.INFO) { probeApiHealth(Dispatchers.IO) }

    // Reads connectivity state off the main thread; if the system service is unavailable, it
    // reports an unvalidated network with no transport, VPN or proxy.
    val status = kotlinx.coroutines.withContext(Dispatchers.IO) {
        val connectivityManager = getSystemService(ConnectivityManager::class.java)
            ?: return@withContext NetworkStatus(isValidated = false, transport = null, isVpn = false, proxy = null)
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = activeNetwork?.let(connectivityManager::getNetworkCapabilities)
        // Counts as validated only when the active network both offers internet and has passed the
        // system's validation.
        val isValidated = capabilities != null &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Wi-Fi is checked before cellular and ethernet, so a network carrying several transports
        // is reported as Wi-Fi.
        val transport = when {
            capabilities == null -> null
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkTransport.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkTransport.CELLULAR
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkTransport.ETHERNET
            else -> NetworkTransport.OTHER
        }
        // Looks at every network, not just the active one, so a VPN that is up but not the default
        // still counts.
        val isVpn = connectivityManager.allNetworks.any { network ->
            connectivityManager.getNetworkCapabilities(network)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        }
        // The active link's proxy takes precedence; the system default proxy is used only when the
        // link has none.
        val proxy = activeNetwork
            ?.let(connectivityManager::getLinkProperties)
            ?.httpProxy
            ?: connectivityManager.defaultProxy
        // A proxy with a blank host is dropped; otherwise it becomes "host:port".
        NetworkStatus(
            isValidated = isValidated,
            transport = transport,
            isVpn = isVpn,
            proxy = proxy?.let { info ->
                info.host
                    ?.takeIf(String::isNotBlank)
                    ?.let { "$it:${info.port}" }
            },
        )
    }

    runCheck(DiagnosisCheck.STATUS) { status.statusOutcome() }
    runCheck(DiagnosisCheck.PROXY) { status.proxyOutcome() }
    runCheck(DiagnosisCheck.VPN) { status.vpnOutcome() }
    runCheck(DiagnosisCheck.STABILITY) { probeHealthLatencies(this).toStabilityOutcome() }

    val outcomes = rows.values.map(CheckRowState::status)
    // Any single failed row turns the overall state into a problem.
    val health = when {
        outcomes.isEmpty() -> OverallHealth.HEALTHY
        outcomes.any { it == CheckOutcome.FAILED } -> OverallHealth.PROBLEM
        else -> OverallHealth.HEALTHY
    }
    showOverallState(health)
    binding.content.isVisible = true
}
