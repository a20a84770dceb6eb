package app.friendpicker

/** A placeholder row (skeleton) the picker shows while its users load; it binds nothing. */
object ListItemDivider : ListItem {
    override fun toString(): String = "Skeleton"
}
