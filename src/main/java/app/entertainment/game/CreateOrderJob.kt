/*
 * Parses a loosely shaped event JSON into an order request and posts it for the given user index.
 * It then updates the wallet from any returned balance and, unless cancelled, tells the SUD
 * session whether the order succeeded. Fields come from a nested "data" object when present,
 * otherwise from the root.
 */
package app.entertainment.game

import android.os.SystemClock
import app.network.ApiClient
import app.session2.BalanceManager
import com.solvifen.app.core.network.model.SudCreateOrderRequestDto
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

/**
 * Builds a SUD create-order request from an event JSON and reports the result back to the
 * SUD session unless the job is cancelled.
 */
class CreateOrderJob(
    private val json: String?,
    private val controller: EntertainmentRoomController,
    private val userIndex: Int,
) {

    suspend fun execute() {
        val ctrl = controller
        val host = ctrl.host
        var result = 0
        try {
            SystemClock.elapsedRealtime()
            // A null json parses as an empty object, so every field is blank and result 0 is
            // reported.
            val root = JSONObject(json ?: "{}")
            val data = root.optJSONObject("data") ?: root
            // Lookup order is data mg_id, data mgId, root mg_id, root mgId; without "data", root
            // fills both roles.
            var mgId = data.optString("mg_id", data.optString("mgId", root.optString("mg_id", root.optString("mgId", ""))))
            mgId = mgId.trim()
            // Without an mg_id in the event, fall back to the current SUD game's id.
            if (mgId.isBlank()) {
                val state = ctrl.gameState
                // Example: provider " SUD " with game_id " 42 " gives mgId "42"; any other
                // provider or a blank game id leaves it empty.
                val provider = if (state != null && state.provider != null) {
                    state.provider.trim().lowercase(Locale.ROOT)
                } else ""
                val gameId = if (state != null && state.game_id != null) state.game_id.trim() else null
                val realMgId = gameId ?: ""
                if (provider == "sud" && realMgId.isNotBlank()) {
                    mgId = realMgId
                } else {
                    mgId = ""
                }
            }
            var cmd = data.optString("cmd", "")
            cmd = cmd.trim()
            val value = data.optInt("value", 0)
            // Optional ids take the snake_case key, then the camelCase one, and are trimmed; blank
            // values are passed on as null.
            var toUid = data.optString("to_uid", data.optString("toUid", ""))
            toUid = toUid.trim()
            if (toUid.isBlank()) toUid = null
            var outOrderId = data.optString("out_order_id", data.optString("outOrderId", ""))
            outOrderId = outOrderId.trim()
            if (outOrderId.isBlank()) outOrderId = null
            var outGroupId = data.optString("out_group_id", data.optString("outGroupId", ""))
            outGroupId = outGroupId.trim()
            if (outGroupId.isBlank()) outGroupId = null
            // payload may be a JSON object or a string holding one; a string that is not
            // brace-wrapped or fails to parse leaves it null.
            var payloadJson = data.optJSONObject("payload")
            if (payloadJson == null) {
                val payloadRaw = data.optString("payload", "")
                val payloadTrim = payloadRaw.trim()
                if (payloadTrim.startsWith("{") && payloadTrim.endsWith("}")) {
                    payloadJson = runCatching { JSONObject(payloadTrim) }.getOrNull()
                }
            }
            // Copies top-level keys in iteration order; nested values stay JSON objects or arrays.
            val payloadMap = payloadJson?.let {
                val map = LinkedHashMap<String, Any?>()
                val keys = it.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map[key] = it.opt(key)
                }
                map
            }
            // The API call happens only with a non-blank mg_id, a non-blank cmd and a positive
            // value; otherwise result stays 0.
            if (mgId.isBlank()) {
            } else if (cmd.isBlank()) {
            } else if (value <= 0) {
            } else {
                val request = SudCreateOrderRequestDto(
                    mgId,
                    cmd,
                    value,
                    toUid,
                    outOrderId,
                    outGroupId,
                    payloadMap,
                )
                val response = ApiClient.lantaRenApi().createSudOrder(userIndex, request)
                response.balance?.let { balance ->
                    BalanceManager.updateFromWallet(host.activity, balance, "sud.create_order", true)
                }
                // A returned balance is applied even when ok is false.
                result = if (response.ok) 1 else 0
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any parse, network or API error reports result 0.
            result = 0
        }
        // Sent on every path except cancellation, including invalid input and errors, e.g. {"result":0}.
        ctrl.sudSession?.notifyState("app_common_game_create_order_result", "{\"result\":$result}")
    }
}
