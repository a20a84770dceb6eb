package frames

import app.layout.CardFrame

/**
 * Where a crown sits on a round photo, in the proportions the table's seats use for theirs
 * (SeatLayout): 0.42 of the photo wide, 0.72 as high as wide, centred, its top 0.23 of the photo
 * above the photo's top.
 */
object CrownFrames {
    fun crownFor(photo: CardFrame): CardFrame {
        val size = photo.width
        val width = 0.42 * size
        val height = 0.72 * width
        return CardFrame(photo.centerX() - width / 2.0, -0.23 * size + photo.top, width, height)
    }
}
