package app.chat2

import app.bots.BotProfile
import app.bots.BotProfiles
import app.cardgame.core.CardSeatProfile
import app.url.ResourceImage
import app.url.Url
import com.solvifen.app.feature.games.core.snapshot.CardGameSeat

/**
 * A merged class: [kind] tells which job an instance does, and its three parts are read by that
 * job. Kind 26 is a gradient: [direction] ("down", "right", "diag" or "radial(cx,cy,rx,ry)"),
 * [stops] (positions 0..1) and [colors] (ARGB), read by `ShapeKit.createShader`. Kind 21 is the
 * room card table's seat profiles ([profileFor]): [first] gives a seated player's profile as the
 * room knows it (or null), [second] a bot's profile by its index ([BotProfiles]), [third] the string
 * lookup for the bot's name. Kind 24 (a custom-tabs session) is built with its own parts.
 */
class ColorSpec(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val flag: Boolean,
) {
    val direction: String get() = first as String
    val stops: FloatArray get() = second as FloatArray
    val colors: LongArray get() = third as LongArray

    /**
     * Kind 21: a seat's profile. A bot's is its bot profile (name and drawable, keyed "res:…"); a
     * player's is the room's, else the name and picture the seat itself carries (keyed "url:…").
     */
    @Suppress("UNCHECKED_CAST")
    fun profileFor(seat: CardGameSeat): CardSeatProfile {
        if (seat.isBot) {
            val bot = (second as (Any?) -> Any?)(seat.botProfileIndex) as BotProfile
            return CardSeatProfile((third as (Int) -> String)(bot.nameRes), ResourceImage(bot.avatarRes).getKey())
        }
        return (first as (Any?) -> Any?)(seat) as CardSeatProfile?
            ?: CardSeatProfile(seat.displayName.orEmpty(), seat.avatarUrl?.let { Url(it).getKey() })
    }
}
