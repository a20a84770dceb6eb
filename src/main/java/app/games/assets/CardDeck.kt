package app.games.assets

import com.solvifen.app.R

/**
 * The deck's card pictures: the face cards' drawables, the only ranks with a picture (the card renderer's
 * `app.geometry.CardGeometry` draws the same three). The room table warms them in the image cache when it opens.
 */
object CardDeck {
    class Card(val rank: String, val imageRes: Int)

    @JvmField
    val cards: Array<Card> = arrayOf(
        Card("J", R.drawable.card_face_j),
        Card("Q", R.drawable.card_face_q),
        Card("K", R.drawable.card_face_k),
    )
}
