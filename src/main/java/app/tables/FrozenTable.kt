package app.tables

import app.cardgame.core.CardTableModel

/**
 * The table as the winner stage holds it: [this] model's seats, cards and scores, with nothing
 * left to play (no legal cards, no pass, no turn prompt or clock).
 */
fun CardTableModel.inheritFrom(): CardTableModel =
    copy(legal = emptySet(), myTurn = false, canPass = false, turn = null, opensAtServerMs = 0L)
