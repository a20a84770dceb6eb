package app.mirolix

/** A section title row of the host center lists. */
data class SectionItem(val title: String) : ListState {
    override val key: String get() = "section:$title"

    override fun toString(): String = "Section(title=$title)"
}
