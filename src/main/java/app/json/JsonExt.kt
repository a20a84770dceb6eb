package app.json

import org.json.JSONObject

/** The string at [name]; missing, JSON null and blank values all read as null. */
fun JSONObject.optStringOrNull(name: String): String? {
    if (isNull(name)) return null
    return optString(name, "").takeUnless { it.isBlank() }
}
