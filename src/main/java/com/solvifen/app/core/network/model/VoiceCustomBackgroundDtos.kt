package com.solvifen.app.core.network.model

import android.os.Build
import app.util3.AppUtils

// Picks the image/thumbnail pair, preferring the WebP variants on Android P and later;
// a missing thumbnail falls back to the image.
internal fun chosenBackground(
    image: String?,
    thumb: String?,
    imageWebp: String?,
    thumbWebp: String?,
): Pair<String?, String?>? {
    // WebP is used only on API 28 (P) and above, and only when imageWebp passes
    // hasMeaningfulValue; otherwise the plain pair is used.
    val (img, th) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AppUtils.hasMeaningfulValue(imageWebp)) {
            imageWebp?.trim() to thumbWebp?.trim()?.takeIf { AppUtils.hasMeaningfulValue(it) }
        } else {
            image to thumb
        }
    // A blank or missing image gives null. A blank thumbnail falls back to the trimmed image, so
    // for (" a.png ", "") the result is ("a.png", "a.png").
    val i = img?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    val t = th?.trim()?.takeIf { it.isNotEmpty() } ?: i
    return i to t
}
