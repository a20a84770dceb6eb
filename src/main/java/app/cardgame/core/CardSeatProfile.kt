package app.cardgame.core

/** Player identity fields for a seat. */
public data class CardSeatProfile(
    public val name: String,
    public val avatarKey: String?,
)
