package app.cardgame.core

/** A seat's side as the local player sees it: own team, the other team, or no teams. */
enum class TeamSide {
    US,
    THEM,
    NONE,
}
