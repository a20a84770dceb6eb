package tablemodel

/**
 * The notices cardgame.CardGameTable raises when a new snapshot of the same table arrives: the
 * viewer is back at the table, the viewer's seat was given to someone else, or a seat opened after
 * the match ended.
 */
enum class CardAlert {
    BACK,
    REPLACED,
    SEAT_OPEN,
}
