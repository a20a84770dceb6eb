package app.dynamic

/** A cell of the moment form's image grid when creating: a picked image ([ImageItem]) or the add tile. */
sealed interface UiItem

/** The add tile, shown while fewer images than the limit are picked. */
object AddItem : UiItem {
    override fun toString(): String = "Add"
}
