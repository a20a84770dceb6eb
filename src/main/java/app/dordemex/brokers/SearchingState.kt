/*
 * The lookup state while a candidate search runs: a single object, equal only to itself.
 */
package app.dordemex.brokers

object SearchingState : LookupResult {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is SearchingState
    }

    override fun hashCode(): Int = -1102312280

    override fun toString(): String = "Searching"
}
