package app.mirolix

/** A section title row of the host center lists. */
data class SectionItem(val title: String) : ListState {
    override fun getKey(): String = "section:$title"

    override fun toString(): String = "Section(title=$title)"
}
