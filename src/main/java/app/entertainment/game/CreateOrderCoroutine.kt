/*
 * Turns a create-order request from the game into a server order call. It parses the JSON payload,
 * builds a SudCreateOrderRequestDto, posts it for gameId and pushes any returned balance into
 * BalanceManager. Short of cancellation, every path ends in a single result notification on the
 * owner's SUD session.
 */
package app.entertainment.game

import app.network.ApiClient
import app.session2.BalanceManager
import com.solvifen.app.core.network.model.SudCreateOrderRequestDto
import org.json.JSONObject
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

internal class CreateOrderCoroutine(
    private val payloadJson: String?,
    private val owner: EntertainmentRoomController,
    private val gameId: Int
) {
    suspend fun run() {
        var ok = false
        try {
            val root = JSONObject(payloadJson ?: "{}")
            val data = root.optJSONObject("data") ?: root

            // 若缺失 mg_id，则在当前为 SUD 游戏时退化为 gameState.game_id
            var mgId = data.optString("mg_id", data.optString("mgId", root.optString("mg_id", root.optString("mgId", "")))).trim()
            if (mgId.isBlank()) {
                val fallback = owner.gameState?.game_id?.trim().orEmpty()
                val provider = owner.gameState?.provider?.trim()?.lowercase(Locale.ROOT).orEmpty()
                if (provider == "sud" && fallback.isNotBlank()) {
                    mgId = fallback
                }
            }
            val cmd = data.optString("cmd", "").trim()
            // A missing or non-numeric value reads as 0, which fails the value > 0 check below.
            val value = (data.optInt("value", 0))

            // Blank optional ids become null rather than empty strings.
            val toUid = data.optString("to_uid", data.optString("toUid", "")).trim().ifBlank { null }
            val outOrderId = data.optString("out_order_id", data.optString("outOrderId", "")).trim().ifBlank { null }
            val outGroupId = data.optString("out_group_id", data.optString("outGroupId", "")).trim().ifBlank { null }

            // The payload may be a nested object or a string holding one. The string must start
            // with { and end with }, and a parse failure gives null.
            val payloadObj = data.optJSONObject("payload")
                ?: run {
                    val raw = data.optString("payload", "").trim()
                    if (raw.startsWith("{") && raw.endsWith("}")) runCatching { JSONObject(raw) }.getOrNull() else null
                }
            // Copies only the top-level keys, so nested values stay as org.json objects or arrays.
            val payloadMap = payloadObj?.let { js ->
                val map = mutableMapOf<String, Any?>()
                val keys = js.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    map[k] = js.opt(k)
                }
                map
            }

            // If any of mg_id, cmd or a positive value is missing, no request is sent and ok stays
            // false.
            if (mgId.isNotBlank() && cmd.isNotBlank() && value > 0) {
                val req = SudCreateOrderRequestDto(
                    mg_id = mgId,
                    cmd = cmd,
                    value = value,
                    to_uid = toUid,
                    out_order_id = outOrderId,
                    out_group_id = outGroupId,
                    payload = payloadMap
                )
                val resp = ApiClient.lantaRenApi().createSudOrder(gameId, req)
                // The returned balance is applied and persisted even when resp.ok is false.
                resp.balance?.let { bal ->
                    BalanceManager.updateFromWallet(owner.host.activity, bal, source = "sud.create_order", persist = true)
                }
                ok = resp.ok
            }
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled job skips the result notification.
            throw e
        } catch (e: Exception) {
            ok = false
        }
        // Reports to the SUD session unless cancelled, 1 on success and 0 on any skip or exception.
        owner.sudSession?.notifyState("app_common_game_create_order_result", "{\"result\":${if (ok) 1 else 0}}")
    }
}
