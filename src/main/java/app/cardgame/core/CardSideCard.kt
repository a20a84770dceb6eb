package app.cardgame.core

/** Side card with its code and whether it is doubled. */
public data class CardSideCard(
    public val code: String?,
    public val doubled: Boolean,
) {
}
