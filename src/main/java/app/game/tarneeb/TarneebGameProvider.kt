/*
 * Registers Tarneeb as a built-in card game. It has a fixed id, a string resource for its name and
 * a drawable for its icon. Each call to createEngine or createSettings builds a new CardGameModule
 * or PartnershipFactory from the given context, so this object keeps no state.
 */
package app.game.tarneeb

import com.solvifen.app.R
import android.content.Context
import app.bridge.CardGameModule
import app.bridge.PartnershipFactory
import app.cardgame.core.GameScreen
import app.cardgame2.ShareCardFactory
import app.game.BuiltinCardGame
import app.layout.segment.matchesGame
import app.ui.badge.CardBitmapCache

object TarneebGameProvider : BuiltinCardGame {
    override fun getGameId(): String {
        return "tarneeb"
    }
    override fun getDisplayName(context: Context): String {
        return context.getString(R.string.validated_10px)
    }
    override fun getIconRes(): Int {
        return R.drawable.carousel_vs_seated
    }
    /**
     * Compatibility is decided by matchesGame: the "gamesapi" provider and this game's id.
     */
    override fun isCompatible(apiVersion: String, minVersion: String): Boolean {
        return matchesGame(apiVersion, minVersion)
    }
    /**
     * The bitmap cache is passed straight to the new engine.
     */
    override fun createEngine(context: Context, cache: CardBitmapCache): GameScreen {
        return CardGameModule(context, cache)
    }
    override fun createSettings(context: Context): ShareCardFactory {
        return PartnershipFactory(context)
    }
}
