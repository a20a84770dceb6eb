/*
 * Converts HomeEffectDto to and from org.json objects, and leaves out cover when writing if it is
 * null.
 */
package com.solvifen.app.core.network.model

import app.json.optStringOrNull
import org.json.JSONObject

fun HomeEffectDto.toJson(): JSONObject = JSONObject().apply {
    put("id", id)
    put("svga", svga)
    if (cover != null) put("cover", cover)
}

fun homeEffectFromJson(o: JSONObject?): HomeEffectDto? {
    if (o == null) return null
    // A null svga, or one that is blank after trimming, yields null instead of an effect. A
    // missing id becomes 0.
    val svgaUrl = o.optStringOrNull("svga")?.trim().orEmpty()
    if (svgaUrl.isEmpty()) return null
    return HomeEffectDto(
        id = o.optInt("id", 0),
        svga = svgaUrl,
        cover = o.optStringOrNull("cover"),
    )
}
