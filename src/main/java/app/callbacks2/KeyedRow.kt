package app.callbacks2

/** A row of the system inbox list, identified in KeyedDiff by its stable key. */
interface KeyedRow {
    val key: String
}
