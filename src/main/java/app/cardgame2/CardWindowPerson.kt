/*
 * Immutable value holding a name, optional avatarKey, team and me flag.
 */
package app.cardgame2

import app.cardgame.core.TeamSide

data class CardWindowPerson(
    val name: String,
    val avatarKey: String?,
    val team: TeamSide,
    val me: Boolean,
)
