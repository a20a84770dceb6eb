package images

import android.graphics.Bitmap

/**
 * Where the card renderer takes the pictures of the face cards from: [load] gives the picture for a
 * rank ("J", "Q", "K"), or null when there is none and only the corner marks are drawn.
 */
interface ImageSource {
    fun load(rank: String?): Bitmap?
}
