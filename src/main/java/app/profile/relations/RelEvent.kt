package app.profile.relations

/** One row of a relations list: a day header or a user. */
sealed class RelEvent
