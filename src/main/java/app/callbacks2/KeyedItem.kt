package app.callbacks2

/** An entry of the official inbox list (a card or a day separator), identified in KeyedDiff by its stable key. */
interface KeyedItem {
    val key: String
}
