package app.mirolix

/** A note row at the end of a host center list. */
data class NoteItem(val text: String) : ListState {
    override val key: String get() = "note:$text"

    override fun toString(): String = "Note(text=$text)"
}
