/*
 * Section heading list entry keyed by its text, so equal headings share one key.
 */
package app.mirolix

data class Section(val text: String) : ListState {
    override val key: String = "section:$text"
}
