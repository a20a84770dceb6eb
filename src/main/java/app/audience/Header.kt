package app.audience

/** A header row for one audience section. */
internal data class Header(val section: AudienceSection) : AudienceItem
