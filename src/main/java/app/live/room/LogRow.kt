package app.live.room

/** A row of the room log: a [DayHeader] or a [LogEntry]. */
sealed interface LogRow
