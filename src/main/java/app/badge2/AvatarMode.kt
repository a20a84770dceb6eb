package app.badge2

/** How a seat avatar badge is drawn: a seated user, an empty or locked seat, a pending request, or nobody. */
enum class AvatarMode {
    FILLED,
    EMPTY,
    LOCKED,
    REQUEST,
    NOBODY,
}
