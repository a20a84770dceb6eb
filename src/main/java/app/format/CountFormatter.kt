package app.format

import app.chat2.HomeRoomCache2

/**
 * The compact amount of a rank row (UserRankAdapter, RankUserViewHolder): below 1000 as is, then
 * floored to one decimal with K, M or B, in the scheme of the room audience counts; negatives show 0.
 */
object CountFormatter {
    fun format(value: Long): String {
        val safe = value.coerceAtLeast(0L)
        return when {
            safe < 1_000L -> safe.toString()
            safe < 1_000_000L -> HomeRoomCache2.formatScaled("K", safe / 1_000.0)
            safe < 1_000_000_000L -> HomeRoomCache2.formatScaled("M", safe / 1_000_000.0)
            else -> HomeRoomCache2.formatScaled("B", safe / 1_000_000_000.0)
        }
    }
}
