package levels

import app.badge3.Tier
import app.badge3.TierTable
import app.levels2.LevelsPalette
import app.levels2.LevelsType

/**
 * The levels screen's colours for this level (LevelsActivity's page background): the user ladder
 * reads TierTable's primary tiers, popularity its secondary ones, 20 levels a band.
 */
fun Int.paletteFor(type: LevelsType): LevelsPalette =
    paletteOf(if (type == LevelsType.USER) TierTable.primaryTierFor(this) else TierTable.secondaryTierFor(this))

/**
 * A tier's stops as the screen's palette (LevelsPalette.DEFAULT is built from one): the gradient's
 * start, end and centre are top, bottom and glow; the card stops fill the bar and tint the ring.
 */
fun paletteOf(tier: Tier): LevelsPalette =
    LevelsPalette(tier.startColor, tier.endColor, tier.centerColor, tier.cardStart, tier.cardStart, tier.cardEnd)
