package app.callbacks2

/** What an official inbox item links to: a room, a page or event (Place), or a profile. */
interface SearchResult
