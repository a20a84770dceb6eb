/*
 * Static helpers read loosely typed payload values from a map or an org.json JSONObject and coerce
 * them to Boolean, Int, Long or String, returning null when nothing usable is there. The map
 * readers switch on the value's runtime type. The JSONObject readers all go through optString
 * first, so blank text counts as missing.
 */
package app.chat3

import org.json.JSONObject

class MessagePayloadParser(val parser: MessageMapperDependencies) {
    companion object {
        /**
         * A Boolean passes through, and any nonzero number is true, so 0.5 gives true. Text is
         * trimmed and lowercased, and only "true", "1" or "yes" give true, so "2" gives false
         * rather than null.
         */
        fun getBoolean(map: Map<String, Any?>, key: String): Boolean? {
            val raw = map[key] ?: return null
            return when (raw) {
                is Boolean -> raw
                is Number -> raw.toDouble() != 0.0
                is String -> {
                    val s = raw.trim().lowercase()
                    when {
                        s == "true" || s == "1" || s == "yes" -> true
                        else -> false
                    }
                }
                else -> null
            }
        }

        /**
         * toInt truncates, so 3.9 becomes 3. Text is not trimmed, so " 3" or "3.9" gives null.
         */
        fun getInt(map: Map<String, Any?>, key: String): Int? {
            val raw = map[key] ?: return null
            return when (raw) {
                is Number -> raw.toInt()
                is String -> raw.toIntOrNull()
                else -> null
            }
        }

        fun getLong(map: Map<String, Any?>, key: String): Long? {
            val raw = map[key] ?: return null
            return when (raw) {
                is Number -> raw.toLong()
                is String -> raw.toLongOrNull()
                else -> null
            }
        }

        fun getString(map: Map<String, Any?>, key: String): String? {
            // Any non-null value is turned into text, and empty or whitespace-only text becomes
            // null.
            return map[key]?.toString()?.takeIf { it.isNotBlank() }
        }

        fun optBoolean(json: JSONObject?, key: String): Boolean? {
            val raw = optString(json, key) ?: return null
            val s = raw.trim().lowercase()
            return when {
                s == "true" || s == "1" || s == "yes" -> true
                else -> false
            }
        }

        fun optLong(json: JSONObject?, key: String): Long? {
            val raw = optString(json, key) ?: return null
            return raw.toLongOrNull()
        }

        /**
         * A null json and a blank value both end as null.
         */
        fun optString(json: JSONObject?, key: String): String? {
            val value = (json?.optString(key) ?: "")
                .takeIf { it.isNotBlank() }
            return value
        }
    }
}
