/*
 * Builds and serialises IdStyleDto with org.json instead of Moshi. idStyleFromJson maps a
 * JSONObject field by field through local helpers that turn a missing key, JSON null or blank text
 * into Kotlin null. toJson goes the other way and adds only non-null properties. The two are not
 * exact inverses: a blank string written by toJson comes back as null.
 */
package com.solvifen.app.core.network.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun idStyleFromJson(obj: JSONObject?): IdStyleDto? {
    fun optColors(o: JSONObject, key: String): List<String?>? {
        val a = o.optJSONArray(key) ?: return null
        // JSON null elements become a Kotlin null, not the text "null" that optString would give.
        return (0 until a.length()).map { if (a.isNull(it)) null else a.optString(it) }
    }

    // A non-numeric value such as "abc" passes the has and isNull checks, and optInt then returns
    // 0 rather than null.
    fun optInt(o: JSONObject, key: String): Int? =
        if (o.has(key) && !o.isNull(key)) o.optInt(key) else null

    // Blank strings count as absent.
    fun optText(o: JSONObject, key: String): String? {
        // isNull is also true for a missing key, so an absent key and a JSON null both give null
        // here.
        if (o.isNull(key)) return null
        val t = o.optString(key)
        return if (t.isBlank()) null else t
    }

    val o = obj ?: return null
    return IdStyleDto(
        id = optInt(o, "id"),
        bg_colors = optColors(o, "bg_colors"),
        bg_angle = optInt(o, "bg_angle"),
        border_colors = optColors(o, "border_colors"),
        border_width = if (o.has("border_width") && !o.isNull("border_width")) {
            // The value is read as a double and narrowed to Float; a value that optDouble cannot
            // parse yields NaN.
            o.optDouble("border_width").toFloat()
        } else {
            null
        },
        text_color = optText(o, "text_color"),
        image = optText(o, "image"),
        corner_radius = optInt(o, "corner_radius"),
        animation = optText(o, "animation"),
        speed_ms = optInt(o, "speed_ms"),
        effect_color = optText(o, "effect_color"),
        text_style = nameStyleFromJson(o.optJSONObject("text_style")),
        decor = optText(o, "decor"),
        decor_color = optText(o, "decor_color"),
        decor_svga = optText(o, "decor_svga"),
    )
}

/**
 * Null properties are left out instead of being written as JSON null. put may throw JSONException,
 * which is declared here.
 */
@Throws(JSONException::class)
fun IdStyleDto.toJson(): JSONObject = JSONObject().apply {
    id?.let { put("id", it) }
    bg_colors?.let { put("bg_colors", JSONArray(it)) }
    bg_angle?.let { put("bg_angle", it) }
    border_colors?.let { put("border_colors", JSONArray(it)) }
    border_width?.let { put("border_width", it) }
    text_color?.let { put("text_color", it) }
    image?.let { put("image", it) }
    corner_radius?.let { put("corner_radius", it) }
    animation?.let { put("animation", it) }
    speed_ms?.let { put("speed_ms", it) }
    effect_color?.let { put("effect_color", it) }
    text_style?.let { put("text_style", it.toJson()) }
    decor?.let { put("decor", it) }
    decor_color?.let { put("decor_color", it) }
    decor_svga?.let { put("decor_svga", it) }
}
