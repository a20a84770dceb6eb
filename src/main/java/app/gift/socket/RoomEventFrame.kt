package app.gift.socket

import org.json.JSONObject

/**
 * One parsed room socket frame: the whole JSON, its trimmed type and its room id as sent.
 */
class RoomEventFrame(
    private val root: JSONObject,
    private val type: String,
    val roomId: String,
) {
    fun json(): JSONObject = root

    fun type(): String = type
}
