/*
 * Builds NameStyleDto from org.json objects and back, filling absent keys with fixed fallbacks
 * instead of failing.
 */
package com.solvifen.app.core.network.model

import app.json.optStringOrNull
import org.json.JSONArray
import org.json.JSONObject

/* ── JSON parse ───────── */

fun nameStyleFromJson(obj: JSONObject?): NameStyleDto? {
    // A null input yields null, not an object of defaults.
    val j = obj ?: return null

    val arr = j.optJSONArray("colors")
    // A missing or non-array colors value gives an empty list; each element is read with
    // optString.
    val colors = buildList {
        if (arr != null) {
            for (i in 0 until arr.length()) add(arr.optString(i))
        }
    }
    // Absent keys fall back to 0 for id and angle, "none" for animation and decor, and 2000 for
    // speed_ms.
    return NameStyleDto(
        id = j.optInt("id"),
        colors = colors,
        angle = j.optInt("angle"),
        animation = j.optString("animation", "none"),
        speed_ms = j.optInt("speed_ms", 2000),
        effect_color = j.optStringOrNull("effect_color"),
        decor = j.optString("decor", "none"),
        decor_color = j.optStringOrNull("decor_color"),
        decor_svga = j.optStringOrNull("decor_svga"),
    )
}

/* ── JSON serialize ─────────────── */

fun NameStyleDto.toJson(): JSONObject = JSONObject().apply {
    put("id", id)
    put("colors", JSONArray(colors))
    put("angle", angle)
    put("animation", animation)
    put("speed_ms", speed_ms)
    // Null optional fields are left out entirely rather than written as JSON null.
    effect_color?.let { put("effect_color", it) }
    decor?.let { put("decor", it) }
    decor_color?.let { put("decor_color", it) }
    decor_svga?.let { put("decor_svga", it) }
}
