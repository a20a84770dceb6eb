package app.profile.ui

/** An entry of the relationship cards list (CardAdapter): a RelationshipCard or the AddCardItem tile. */
interface CardGameSession
