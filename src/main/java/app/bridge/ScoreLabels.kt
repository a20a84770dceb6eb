package app.bridge

import com.solvifen.app.R
import app.cardgame.core.CardPodLabel
import app.cardgame.core.ScoreSign
import android.content.Context

/**
 * Suit names and score labels for the bridge table.
 */
class ScoreLabels(val context: Context) {

    fun suitName(suit: String?): String = context.getString(when (suit) {
        "C" -> R.string.game_bridge_suitC
        "D" -> R.string.game_bridge_suitD
        "H" -> R.string.game_bridge_suitH
        "S" -> R.string.card_suit_spades
        else -> R.string.wire_nT
    })

    companion object {
        /** "score / target", marked by whether the target is reached or out of reach. */
        @JvmStatic
        fun scoreWithSign(score: Int, target: Int, scoreDelta: Int): CardPodLabel =
            CardPodLabel(
                "$score / $target",
                when {
                    score >= target -> ScoreSign.GOOD
                    score + scoreDelta < target -> ScoreSign.BAD
                    else -> ScoreSign.PLAIN
                })
    }
}
