package app.agency

/** A member whose attribution is not told; the member card shows none. */
object AttributionDefaults : Attribution
