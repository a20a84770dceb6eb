/*
 * Bundles the display fields for one seat's pod into an immutable value with generated equality,
 * copy and component functions.
 */
package app.cardgame.core

import app.layout.Seat

/**
 * avatarKey, score, tag and label may be null, so callers must handle their absence.
 */
public data class CardPodModel(
    public val seat: Seat,
    public val serverSeat: Int,
    public val name: String,
    public val avatarKey: String?,
    public val team: TeamSide,
    public val score: Int?,
    public val fan: Int,
    public val crown: Boolean,
    public val presence: PresenceStatus,
    public val tag: GameState?,
    public val side: List<CardSideCard>,
    public val me: Boolean,
    public val label: CardPodLabel?,
) {
}
