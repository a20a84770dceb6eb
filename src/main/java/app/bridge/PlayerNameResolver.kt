package app.bridge

import com.solvifen.app.feature.games.core.snapshot.CardGameView

/**
 * The card scoreboard's per-seat score (CardGameModule.getDescriptor, kind 0): a seat's score in the
 * game [view]'s scores, 0 for a seat it does not list.
 */
class PlayerNameResolver(private val view: CardGameView, private val kind: Int) : (Int) -> Int {
    override fun invoke(seat: Int): Int = when (kind) {
        else -> view.scores?.seats?.getOrNull(seat) ?: 0
    }
}
