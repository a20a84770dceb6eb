package app.dynamic.edit

/** A cell of the moment form's image grid when editing: an image with its identity key, or the add tile. */
sealed interface EditListItem

/** [key] is "url:…" or "uri:…", so a published image and a picked one never share identity. */
data class EditImageItem(val source: ImageSource, val key: String) : EditListItem

object EditAddItem : EditListItem {
    override fun toString(): String = "Add"
}
