package app.audience

/** A row of the audience list: a section header, a member, or the loader shown while a page loads. */
sealed interface AudienceItem

