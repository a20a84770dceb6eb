package app.games.registry

import app.game.BuiltinCardGame
import app.game.tarneeb.TarneebGameProvider
import app.layout.segment.matchesGame

/** The card games the app plays natively, looked up by the game a room's entertainment state names. */
object GameRegistry {
    val builtinGames: List<BuiltinCardGame> = listOf(TarneebGameProvider)

    /** The native game for [provider] and [gameId] (provider "gamesapi"), or null for any other game. */
    fun find(provider: String?, gameId: String?): BuiltinCardGame? =
        builtinGames.firstOrNull { it.matchesGame(provider, gameId) }
}
