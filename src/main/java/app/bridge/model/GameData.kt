package app.bridge.model

import app.layout.TableLayoutBuilder

/**
 * The partnership sheet's choices and the layout it is laid out with. The games and the "61"
 * game's target scores are the variants PartnershipFactory lists ("41", "61", "61-41", "61-31",
 * "400"): a variant is a game code, and for "61" a target other than 61 is added after a dash.
 */
class GameData(val layout: TableLayoutBuilder) {
    companion object {
        /** The games, in the order their rows are shown. */
        val GAME_CODES = listOf("41", "61", "400")

        /** The "61" game's target scores, in the order their chips are shown; 61 is the default. */
        val TARGETS = listOf(61, 41, 31)
    }
}
