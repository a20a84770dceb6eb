package app.store

/** The user's bag as a native destination a web page asks for (H5JsBridge: "bag", "inventory"). */
object InventoryTarget {
    override fun toString(): String = "Inventory"
}
