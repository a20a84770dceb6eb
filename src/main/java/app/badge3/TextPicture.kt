/*
 * Groups a level with an optional recorded Picture and a text string.
 */
package app.badge3

import android.graphics.Picture

internal class TextPicture(
    val level: Int,
    val picture: Picture?,
    val text: String,
)
