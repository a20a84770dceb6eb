/*
 * Search result wrapping one PromoPerson; equality follows that person's fields.
 */
package app.callbacks2

data class Profile(val person: PromoPerson) : SearchResult
