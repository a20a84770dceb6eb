package app.live.room

/** The last row of the room log: the end-of-list footer, one for the whole list. */
object FooterRow : LogRow
