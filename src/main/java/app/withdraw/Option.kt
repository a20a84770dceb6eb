/*
 * One selectable entry: an id and a title, with optional subtitle, section and search text.
 */
package app.withdraw

internal data class Option(val id: String, val title: String, val subtitle: String?=null, val section: String?=null, val searchText: String?=null)
