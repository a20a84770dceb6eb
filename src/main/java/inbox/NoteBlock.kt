package inbox

import app.callbacks2.ContentItem

/** A notification card's note: a line of [text] under an info icon, on a panel unless [compact]. */
data class NoteBlock(val text: String, val compact: Boolean = false) : ContentItem
