package com.solvifen.app.core.network.model

import org.json.JSONArray
import org.json.JSONObject

/* ── JSON parse ───────── */

fun nameStyleFromJson(obj: JSONObject?): NameStyleDto? {
    // A null object yields a null style rather than an empty one.
    val j = obj ?: return null

    val arr = j.optJSONArray("colors")
    val colors = buildList {
        if (arr != null) {
            // Missing or non-array colors gives an empty list; optString turns non-string items
            // into their text, or an empty string for null.
            for (i in 0 until arr.length()) add(arr.optString(i))
        }
    }
    return NameStyleDto(
        id = j.optInt("id"),
        colors = colors,
        angle = j.optInt("angle"),
        animation = j.optString("animation", "none"),
        speed_ms = j.optInt("speed_ms", 2000),
        effect_color = if (j.isNull("effect_color")) null else j.optString("effect_color").let { if (it.isBlank()) null else it },
        decor = j.optString("decor", "none"),
        decor_color = if (j.isNull("decor_color")) null else j.optString("decor_color").let { if (it.isBlank()) null else it },
        decor_svga = if (j.isNull("decor_svga")) null else j.optString("decor_svga").let { if (it.isBlank()) null else it },
    )
}

/* ── JSON serialize ─────────────── */

fun NameStyleDto.toJson(): JSONObject = JSONObject().apply {
    put("id", id)
    put("colors", JSONArray(colors))
    put("angle", angle)
    put("animation", animation)
    put("speed_ms", speed_ms)
    // Null optional fields are left out entirely rather than written as null.
    effect_color?.let { put("effect_color", it) }
    decor?.let { put("decor", it) }
    decor_color?.let { put("decor_color", it) }
    decor_svga?.let { put("decor_svga", it) }
}
