/*
 * Turns a ConnectionSnapshot into one check result, a CheckOutcome paired with a localized
 * message. The kind picks the check: 0 for connectivity, 1 for proxy, and any other value for VPN.
 * It only reads the snapshot and string resources.
 */
package app.settings.about

import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity

internal class ProbeStatusCoroutine(
    private val snapshot: ConnectionSnapshot,
    private val activity: NetworkDiagnosisActivity,
    private val kind: Int
) {
    /**
     * Only the offline case yields FAILED; the proxy and VPN checks can give only OK or WARNING.
     */
    suspend fun invoke(): Pair<CheckOutcome, String> = when (kind) {
        0 -> { // online
            if (!snapshot.connected) {
                CheckOutcome.FAILED to activity.getString(R.string.network_check_status_offline)
            } else {
                // A null transport, or any value besides WIFI, CELLULAR and ETHERNET, is labelled
                // unknown in the online message.
                val label = when (snapshot.transport) {
                    NetworkTransport.WIFI -> activity.getString(R.string.Wi_Fi)
                    NetworkTransport.CELLULAR -> activity.getString(R.string.cellular)
                    NetworkTransport.ETHERNET -> activity.getString(R.string.Ethernet)
                    else -> activity.getString(R.string.unknown)
                }
                (CheckOutcome.OK to activity.getString(R.string.network_check_status_online, label))
            }
        }
        1 -> { // proxy
            // Any non-null proxy gives WARNING, and the proxy value itself is not included in the
            // message.
            if (snapshot.proxy == null) {
                CheckOutcome.OK to activity.getString(R.string.network_check_status_proxy_none)
            } else {
                CheckOutcome.WARNING to activity.getString(R.string.network_check_status_proxy_detected)
            }
        }
        else -> { // vpn
            // A detected VPN gives a WARNING with a hint, not a failure.
            if (snapshot.vpn) {
                CheckOutcome.WARNING to activity.getString(R.string.network_vpn_hint_detected)
            } else {
                CheckOutcome.OK to activity.getString(R.string.network_check_status_vpn_clear)
            }
        }
    }
}
