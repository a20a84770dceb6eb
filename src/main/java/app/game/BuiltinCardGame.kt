package app.game

import android.content.Context
import app.cardgame.core.GameScreen
import app.cardgame2.ShareCardFactory
import app.ui.badge.CardBitmapCache

/**
 * A card game the app plays natively at the voice room's table (TarneebGameProvider): its id, name
 * and icon, whether the server's games API version suits it, the engine that plays it and its
 * settings.
 */
interface BuiltinCardGame {
    fun getGameId(): String
    fun getDisplayName(context: Context): String
    fun getIconRes(): Int
    fun isCompatible(apiVersion: String, minVersion: String): Boolean
    fun createEngine(context: Context, cache: CardBitmapCache): GameScreen
    fun createSettings(context: Context): ShareCardFactory
}
