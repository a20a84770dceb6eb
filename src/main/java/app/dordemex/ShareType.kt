package app.dordemex

/** How the broker's share of a reward is worked out: none, in proportion, or by the reached level. */
enum class ShareType {
    NONE,
    PROPORTIONAL,
    BY_LEVEL,
}
