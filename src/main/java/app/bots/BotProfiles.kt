package app.bots

import com.solvifen.app.R

/** A bot's face at the card table: its name (a string) and its picture (a drawable). */
data class BotProfile(val nameRes: Int, val avatarRes: Int)

/**
 * The card table's bots: the server seats a bot with a profile index (CardGameSeat.botProfileIndex)
 * and its name and picture come from here; an index past the list, or none, wraps into it. The
 * pictures are plain placeholders, one coloured circle each.
 */
object BotProfiles {
    val profiles = listOf(
        BotProfile(R.string.card_bot_1, R.drawable.card_bot_1),
        BotProfile(R.string.card_bot_2, R.drawable.card_bot_2),
        BotProfile(R.string.card_bot_3, R.drawable.card_bot_3),
        BotProfile(R.string.card_bot_4, R.drawable.card_bot_4),
    )

    @JvmStatic
    fun forIndex(index: Int?): BotProfile = profiles[Math.floorMod(index ?: 0, profiles.size)]
}
