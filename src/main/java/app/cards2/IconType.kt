package app.cards2

/** The icons that [CardIcons.drawIcon] draws, each on a 24-unit grid. */
enum class IconType {
    MIN,
    CLOSE,
    EXIT,
    SETTINGS,
    LAST,
    WIFI,
    BOT,
    EYE,
    CHECK,
    USERS,
    CHAIR,
    POWER,
    RULES,
    SOUND,
    BOARD,
}
