/*
 * Takes JSON strings from page script through onRechargeEvent and parses each one into either a
 * chat request or a recharge outcome. It posts the result to the activity's main handler, because
 * JavaScript interface calls arrive on a WebView background thread and not on the UI thread.
 */
package app.recharge

import android.webkit.JavascriptInterface
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import org.json.JSONObject

class RechargeJsBridge(
    private val activity: RechargeWebViewActivity
) {
    @JavascriptInterface
    fun onRechargeEvent(rawJson: String?) {
        val payload = rawJson?.trim().orEmpty()
        if (payload.isEmpty()) return
        // Unparsable JSON gives an empty type, so the message falls through to the recharge path,
        // fails to parse again there and is dropped.
        val type = try {
            JSONObject(payload).optString("type", "").trim()
        } catch (e: Exception) {
            ""
        }
        if (type == "open.chat") {
            val normalized = payload.trim()
            val req = if (normalized.isEmpty()) null else try {
                val json = JSONObject(normalized)
                val peerUserId = json.optInt("peer_user_id", 0)
                // A missing or non-positive peer_user_id drops the request, and a blank name or
                // avatar becomes null.
                if (peerUserId > 0) {
                    OpenChatRequest(
                        peerUserId = peerUserId,
                        peerName = json.optString("peer_name", "").trim().ifEmpty { null },
                        peerAvatar = json.optString("peer_avatar", "").trim().ifEmpty { null }
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            if (req != null) {
                activity.mainHandler.post { activity.openChat(req) }
            }
            return
        }
        val normalized = payload.trim()
        val evt = if (normalized.isEmpty()) null else try {
            val json = JSONObject(normalized)
            val outcome = json.optString("type", "").trim()
            // Only types listed in RECHARGE_OUTCOMES produce an event. Negative diamonds or
            // balance are clamped, so -5 becomes 0.
            if (outcome in RechargeWebViewActivity.RECHARGE_OUTCOMES) {
                RechargeBridgeEvent(
                    outcome = outcome,
                    diamonds = json.optInt("diamonds", 0).coerceAtLeast(0),
                    creditedBalance = json.optInt("credited_balance", 0).coerceAtLeast(0),
                    noticeSn = json.optString("notice_sn", "").trim().ifEmpty { null }
                )
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        if (evt != null) {
            activity.mainHandler.post { activity.handleRechargeEvent(evt) }
        }
    }
}
