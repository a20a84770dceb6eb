/*
 * Turns a game key into a localized card label from the Context's string resources, and keeps a
 * list of four suit letters.
 */
package app.banner

import com.solvifen.app.R
import android.content.Context
import app.delegate.DelegatingAdapter

class CardLabels(val context: Context) {
    val cacheStore = DelegatingAdapter(6, false)
    val formatter = AssetConfig()

    /**
     * Matching is exact and case-sensitive; any key other than the five named ones, such as "trix"
     * or an empty string, gets the trix label.
     */
    fun label(key: String): String = context.getString(
        when (key) {
            "diamonds" -> R.string.cardgame_learn_game_card_label_diamonds
            "ltoosh" -> R.string.cardgame_learn_game_card_label_ltoosh
            "king" -> R.string.cardgame_learn_game_card_label_king
            "complex" -> R.string.cardgame_learn_game_card_label_complex
            "queens" -> R.string.cardgame_learn_game_card_label_queens
            else -> R.string.cardgame_learn_game_card_label_trix
        }
    )

    companion object {
        val SUIT_SYMBOLS = listOf("S", "H", "D", "C")
    }
}
