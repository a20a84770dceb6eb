/*
 * A list item holding a section title and an optional hint.
 */
package app.live.room

data class SectionHeader(
    val title: String,
    val hint: String?
) : ListItem {
    override fun toString(): String = "Section(title=$title, hint=$hint)"
}
