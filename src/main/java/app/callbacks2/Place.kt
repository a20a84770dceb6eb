/*
 * Search result naming a place, with a flag marking it as an event.
 */
package app.callbacks2

data class Place(val name: String, val isEvent: Boolean) : SearchResult
