package app.profile.ui

import com.solvifen.app.R

/**
 * The kind of a relationship card: its badge icon and its name (shown with the card's level). The
 * order picks the card's glow (GlowBackgroundDrawable) and colours (CardPalette).
 */
enum class GlowKind(val iconRes: Int, val titleRes: Int) {
    PRIMARY(R.drawable.ic_relationship_kind_primary, R.string.relationship_kind_primary),
    SECONDARY(R.drawable.ic_relationship_kind_secondary, R.string.relationship_kind_secondary),
    TERTIARY(R.drawable.ic_relationship_kind_tertiary, R.string.relationship_kind_tertiary);

    companion object {
        /**
         * A card's kind from its relationship type: the CP pair ("love", the type a linked pair
         * defaults to) is PRIMARY, every other relationship SECONDARY.
         */
        fun forType(relationshipType: String): GlowKind =
            if (relationshipType.equals("love", ignoreCase = true)) PRIMARY else SECONDARY
    }
}
