package app.badge2

/**
 * Glow around the "VS" badge (BadgeIcon): none, a tight pair of glows, or a wider, offset pair.
 * BadgeIcon picks the layers by ordinal.
 */
enum class GlowStyle { NONE, TIGHT, WIDE }
