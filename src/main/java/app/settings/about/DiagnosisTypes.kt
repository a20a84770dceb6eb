package app.settings.about

import com.solvifen.app.R

/**
 * Result of one diagnosis check; PENDING until the check has run.
 */
enum class CheckOutcome { PENDING, OK, WARNING, FAILED }

/**
 * The network diagnosis checks, in the order they run, with the label of their row.
 */
enum class DiagnosisCheck(val labelRes: Int) {
    INFO(R.string.network_check_info),
    STATUS(R.string.network_check_status),
    PROXY(R.string.network_check_proxy),
    VPN(R.string.network_check_vpn),
    STABILITY(R.string.network_check_stability),
}

/**
 * Transport of the active network.
 */
enum class NetworkTransport { WIFI, CELLULAR, ETHERNET, OTHER }

/**
 * Verdict over all checks: any failed check is a problem.
 */
enum class OverallHealth { HEALTHY, PROBLEM }

/**
 * One health probe of the stability check: what was probed, the attempt number and its round trip
 * (null when it failed).
 */
data class LatencyProbe(val problem: String, val attempt: Int, val latencyMs: Long?)
