package app.audience

/** A header row for one audience section. */
internal data class AudienceHeader(val section: AudienceSection) : AudienceItem
