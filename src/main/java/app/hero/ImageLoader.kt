package app.hero

import app.layout.CardFrame

/**
 * The lobby table's vertical room between its north and south seats (TableRenderer's logo and
 * wordmark stack). A seat of [size] sits in the [bar] with its name plate reaching [margin] below
 * the avatar: the north seat 6 below the bar's top, or centred 4 below it when [stacks] (hugging the
 * top to give the stack more room), the south seat with its plate 6 above the bar's bottom. The
 * room keeps a gap of 6 under the north plate and above the south avatar.
 */
object ImageLoader {
    /** Where the room starts: the bottom of the north seat's plate. */
    @JvmStatic
    fun fitOffset(bar: CardFrame, margin: Double, size: Double, stacks: Boolean): Double {
        val northY = if (stacks) bar.top + 4.0 else bar.top + 6.0 + size / 2
        return northY + size / 2 + margin
    }

    /** The room's height: from 6 under the north plate to 6 above the south avatar (negative when the seats overlap). */
    @JvmStatic
    fun fitSpan(bar: CardFrame, margin: Double, size: Double, stacks: Boolean): Double {
        val southTop = bar.bottom - 6.0 - margin - size
        return southTop - fitOffset(bar, margin, size, stacks) - 12.0
    }
}
