package app.callbacks2

/** Helpers for system-inbox items. */
object NotificationUtils {

    /**
     * The whole number under [key] in an item's payload: a JSON number (Moshi reads those as
     * Double) or a numeric string; -1 when the key is missing or holds anything else.
     */
    @JvmStatic
    fun readLong(payload: Map<String, Any?>, key: String): Long = when (val raw = payload[key]) {
        is Number -> raw.toLong()
        is String -> raw.trim().toLongOrNull() ?: -1L
        else -> -1L
    }
}
