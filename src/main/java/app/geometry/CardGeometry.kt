package app.geometry

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.solvifen.app.R
import images.ImageSource

/**
 * The face-card pictures the card presenter hands to its bitmap cache: the jack, queen and king
 * drawables, each decoded once from [resources]. Other ranks have no picture.
 */
class CardGeometry(private val resources: Resources) : ImageSource {
    private val decoded = HashMap<String, Bitmap?>()

    override fun load(rank: String?): Bitmap? {
        val res = when (rank) {
            "J" -> R.drawable.card_face_j
            "Q" -> R.drawable.card_face_q
            "K" -> R.drawable.card_face_k
            else -> return null
        }
        // The warm-up executor and the main thread both draw cards.
        return synchronized(decoded) {
            decoded.getOrPut(rank) { BitmapFactory.decodeResource(resources, res) }
        }
    }
}
