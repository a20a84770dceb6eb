package app.dordemex.brokers

/** No lookup has run yet on the add-broker page (the member step shows its empty state). */
object EmptyLookup : LookupResult {
    override fun toString(): String = "Empty"
}
