package app.live.room

/** A row of the kicked-users tab: a [SectionHeader] or a [KickedCard]. */
sealed interface ListItem
