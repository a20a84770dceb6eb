package app.profile.ui

/** The tile after the relationship cards that starts a new relationship (CardAdapter's view type 1). */
object AddCardItem : CardGameSession
