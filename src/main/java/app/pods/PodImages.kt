package app.pods

import android.graphics.Bitmap

/**
 * The seat pictures a card table has loaded, by image key (a player's avatar key); the table's
 * panels draw a seat's photo from here, and a key not loaded yet draws none.
 */
class PodImages {
    @JvmField
    val bitmaps: MutableMap<String, Bitmap> = HashMap()
}
